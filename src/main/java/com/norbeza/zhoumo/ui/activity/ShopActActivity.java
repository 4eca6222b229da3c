/*
 * Shows the shop's acts as a paged list with pull-to-refresh and load-more. Pages of PAGE_SIZE
 * come from ShopApi.searchActivities, and each parsed Act is appended to ActManageAdapter.
 * onRefresh clears the adapter, bumps a generation counter and requests offset 0. onLoadMore
 * requests from the current item count, guarded by the loading flag. ActListLoadHandler remembers
 * the generation it was created in, drops replies from an older refresh, then updates the adapter
 * flags, footer and empty-state views.
 */
package com.norbeza.zhoumo.ui.activity;

import android.support.v7.app.AlertDialog;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiConfig;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import android.webkit.WebViewClient;
import app.ui.listeners.ShopActScrapListener;
import app.ui.listeners.ShopActSearchClickListener;
import app.adapter.ActManageAdapter;
import app.order.api.ShopApi;
import app.common.util.AnalyticsTracker;
import app.util.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopActActivity extends BaseActionBarActivity
        implements RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener, EventListener {

    /**
     * Sent as the page limit and also used as the threshold: a page with fewer entries than this
     * is treated as the last one.
     */
    public static final int PAGE_SIZE = 10;

    public RefreshAndLoadMoreListView actListView;

    public LinearLayout searchActLayout;

    public ImageView noEventIcon;

    public TextView noEventText;

    public TextView noEventText2;

    public ActManageAdapter adapter;

    /**
     * Set before each request and cleared only by a handler whose generation is current, so a
     * second load-more cannot start while one is pending.
     */
    public boolean loading = false;

    /**
     * Incremented on every refresh; each handler compares the value it captured against this to
     * tell whether its reply is stale.
     */
    private int requestGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_act_list);
        setActionBarTitle(R.string.shop_act_manager);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actListView = (RefreshAndLoadMoreListView) findViewById(R.id.act_list);

        searchActLayout = (LinearLayout) findViewById(R.id.search_act_layout);

        noEventIcon = (ImageView) findViewById(R.id.no_event_icon);

        noEventText = (TextView) findViewById(R.id.no_event_text);

        noEventText2 = (TextView) findViewById(R.id.no_event_text2);

        adapter = new ActManageAdapter(this);
        actListView.setAdapter(adapter);
        actListView.setRecyclerListener(new ShopActScrapListener(this));
        actListView.setOnRefreshListener(this);
        actListView.setOnLoadMoreListener(this);
        actListView.setNeedImgGetObserver(true);
        actListView.setInitialLoading(false);
        actListView.setLoadMore(true);
        actListView.showEmptyView(false);

        actListView.refresh();

        searchActLayout.setOnClickListener(new ShopActSearchClickListener(this));
    }

    /**
     * Setting a WebViewClient keeps page navigation inside this view instead of handing links to
     * an outside browser; the view is shown inside an alert dialog.
     */
    private void showHowToPublish() {
        WebView webView = new WebView(this);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiConfig.HOW_TO_PUBLISH_URL);
        new AlertDialog.Builder(this)
                .setView(webView)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Only the single text item is handled here; other items, such as home-as-up, go to the
        // superclass, but true is returned either way.
        if (itemId == R.id.menu_text1) {
            AnalyticsTracker.trackEvent("selfact.howtopublish.clicked",null);
            showHowToPublish();

        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title is set on every menu preparation, so the inflated item always carries the
        // how-to label.
        MenuItem replyItem = menu.findItem(R.id.menu_text1);
        if (replyItem != null) {
            replyItem.setVisible(true);
            replyItem.setTitle(R.string.how_to_create);
        }
        return true;
    }

    class ActListLoadHandler implements ResponseHandler {

        /**
         * The initializer runs when the request is issued, not when it returns. Example: a refresh
         * sets the counter to 1 and a load-more captures 1; a second refresh raises it to 2, so
         * the load-more reply sees 1 != 2 and is ignored.
         */
        private final int generation = requestGeneration;

        public ActListLoadHandler() {}

        @Override
        public void handler(ApiRequest request, ApiResponse response) {
            if (generation != requestGeneration) {
                return;
            }
            // A response superseded by a later refresh is dropped above. Every other response
            // clears the loading flag, error or not. Otherwise no later load-more could start.
            loading = false;
            adapter.setLoading(false);
            adapter.setLoadError(false);
            adapter.setEmpty(false);
            // On error the items already shown are kept, the footer and refresh state are reset,
            // the error flag is set and the server message is toasted.
            if (response.hasError()) {
                actListView.resetFootView();
                actListView.startRefresh();
                adapter.setLoadError(true);
                adapter.notifyDataSetChanged();
                Toast.makeText(ShopActActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            ArrayList<Act> acts = new ArrayList<Act>();
            int count = 0;
            try {
                // A missing "list" array leaves count at 0 and adds nothing. A malformed entry is
                // skipped but still counted, so a page of 10 with one bad entry still counts as
                // full.
                JSONArray jsonArray = response.jsonObject.getJSONArray("list");
                count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    try {
                        acts.add(new Act(jsonArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                //ignore
            }

            adapter.addItems(acts);
            actListView.startRefresh();
            actListView.resetFootView();

            // An empty adapter after appending means there are no acts at all. The list is hidden
            // and load-more is disabled in favour of the separate icon and texts.
            if (adapter.getItems().size() <= 0) {
                actListView.showEmptyView(true);
                actListView.setFootNoMore(true);
                actListView.setLoadMore(false);
                adapter.notifyDataSetChanged();
                noEventIcon.setVisibility(View.VISIBLE);
                noEventText.setVisibility(View.VISIBLE);
                noEventText2.setVisibility(View.VISIBLE);
                actListView.setVisibility(View.GONE);
            }

            // A short page ends the list. Example: 7 entries with PAGE_SIZE 10 gives 7 < 10, so
            // the footer gets 18dp of bottom padding and the no-more text.
            if (!adapter.isEmptyState() && count < PAGE_SIZE) {
                actListView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dipToPx(ShopActActivity.this, 18f));
                actListView.setLoadMore(true);
                actListView.setFootNoMoreRes(true, R.string.empty_act);
            }

            // The list's own empty view stays hidden in every successful case; the empty state
            // uses the icon and texts instead.
            actListView.showEmptyView(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            // Uses the current item count as the offset, so each page starts right after the items
            // already shown.
            ShopApi.searchActivities(null, adapter.getItems().size(), PAGE_SIZE, new ActListLoadHandler());
        }
    }

    @Override
    public void onRefresh() {
        // Items are cleared and any pending response is superseded, so the first-page request at
        // offset 0 matches an empty adapter.
        adapter.clearItems();
        requestGeneration++;
        loading = true;
        ShopApi.searchActivities(null, 0, PAGE_SIZE, new ActListLoadHandler());
    }

    @Override
    public void onEvent(BusEvent e) {
        // The name is matched case-insensitively.
        if (e.name.equalsIgnoreCase("activity_draft_deleted")) {
            actListView.refresh();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Subscribed only while shown, so a draft deleted while this screen is hidden does not
        // trigger a refresh here.
        EventBus.getInstance().subscribe(this, "activity_draft_deleted");
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getInstance().unsubscribe(this, "activity_draft_deleted");
    }

}
