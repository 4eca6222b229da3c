/*
 * Shows one marketing campaign: a header with its image, info text and an ended badge, above a
 * paged list of the campaign's activities, plus a share menu item. The campaign either arrives
 * serialized in the arguments, so the header is bound at once, or arrives only as an id. In both
 * cases loadData requests the campaign by marketingId, and handler rebuilds marketing from the
 * response, binds the header again and starts the first list page. Each page request uses the
 * adapter's current count as its offset.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Marketing;
import com.norbeza.zhoumo.ui.BaseLazyFragment;
import com.norbeza.zhoumo.ui.activity.MarketingDetailActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.FontManager;
import app.util.GlideManager;
import app.discover.listeners.MarketingDetailRecyclerListener;
import app.discover.listeners.MarketingDetailLoadHandler;
import app.discover.listeners.MarketingImageLoader;
import app.common.util.AppHelper;
import app.common.util.AnalyticsTracker;
import app.order.api.MarketingApi;
import app.adapter.ActListAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingDetailFragment extends BaseLazyFragment implements RefreshAndLoadMoreListView.OnLoadMoreListener, ResponseHandler {

    public final String tag = MarketingDetailFragment.class.getSimpleName();
    public RefreshAndLoadMoreListView listView;
    /**
     * Stays 0 when the arguments carry neither a Marketing nor "marketing_id"; loadData,
     * onLoadMore and getExtraParams all use it as it is.
     */
    public long marketingId;
    public Marketing marketing;
    public ImageView marketingPic, promotionEnd, endPic;
    public TextView marketingTitle, endText;
    public String marketingName;

    public ActListAdapter adapter;
    public boolean fromWeekTabs;

    /**
     * Returns null for a fragment whose onViewCreated has not yet run, because the adapter is only
     * created there.
     */
    public static ActListAdapter getAdapter(MarketingDetailFragment fragment) {
        return fragment.adapter;
    }

    /**
     * The intent extras become the arguments, so the launching intent must carry "marketing",
     * "marketing_name", "marketing_id" and "fromWeekTabs". If it has no extras, the arguments are
     * null and marketingId keeps 0.
     */
    public static MarketingDetailFragment newInstance(Intent intent) {
        Bundle bundle = intent.getExtras();
        MarketingDetailFragment fragment = new MarketingDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, and the share item never appears.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            fromWeekTabs = getArguments().getBoolean("fromWeekTabs", false);
        }
    }

    /**
     * Needs marketing to be non-null and the header views already looked up. The title falls back
     * to marketingName when the campaign title is empty, so a title of "" with marketing_name "X"
     * gives "X". The title is set only when the host is MarketingDetailActivity.
     */
    private void bindViews() {
        if (getActivity() instanceof MarketingDetailActivity) {
            getActivity().setTitle(TextUtils.isEmpty(marketing.getTitle()) ? marketingName : marketing.getTitle());
        }
        // SOURCE keeps Glide's disk copy of the downloaded original. The placeholder shows until
        // the image arrives.
        GlideManager.getRequestManager(this).load(marketing.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading_bg).into(marketingPic);
        marketingTitle.setText(marketing.getInfo());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_marketing_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.act_list);

        // Rebuilds the host's menu so that onPrepareOptionsMenu can show the share item.
        getActivity().invalidateOptionsMenu();
        View headerView = LinearLayout.inflate(getContext(), R.layout.head_marketing_detail, null);
        marketingPic = (ImageView) headerView.findViewById(R.id.marketing_pic);
        marketingTitle = (TextView) headerView.findViewById(R.id.marketing_title);

        promotionEnd = (ImageView) headerView.findViewById(R.id.promotion_end);
        endPic = (ImageView) headerView.findViewById(R.id.end_pic);
        endText = (TextView) headerView.findViewById(R.id.end_text);

        // The two -1 values are MATCH_PARENT for the header's width and height inside the list's
        // first head view.
        listView.getFirstHeadView().addView(headerView, -1, -1);
        FontManager.applyTypeface(getContext(), headerView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This block calls bindViews, so it must stay after the header views are looked up
            // above.
            marketing = (Marketing) bundle.getSerializable("marketing");
            marketingName = bundle.getString("marketing_name");
            if (marketing == null) {
                marketingId = bundle.getLong("marketing_id", 0L);
            } else {
                marketingId = marketing.getId();
                bindViews();
            }
        }

        adapter = new ActListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setRecyclerListener(new MarketingDetailRecyclerListener(this));
        listView.setOnLoadMoreListener(this);
        // No page is requested here; the first page is asked for by handler once the campaign has
        // loaded.
        listView.setLoadMore(true);
        listView.setOnItemClickListener(adapter);

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onLoadMore() {
        // The page size is 15 and the offset is the number of rows already shown, so after 30 rows
        // the next request asks for 15 more starting at offset 30.
        MarketingApi.getMarketingActivities(marketingId, 15, adapter.getCount(),
                new MarketingDetailLoadHandler(this));
    }

    @Override
    public JSONObject getExtraParams() {
        // Adds the campaign id to whatever the base class supplies, and creates a new object when
        // the base returns null.
        JSONObject params = super.getExtraParams();
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put("id", marketingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void loadData() {
        markLoaded();
        // The reply comes back to handler, because this fragment is the ResponseHandler.
        MarketingApi.getMarketing(marketingId, this);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // The response can arrive after the fragment is detached or removed. At that point
        // getActivity() returns null and the views no longer belong to a host.
        if (!isAdded()) {
            return;
        }

        if (response.hasError()) {
            // The last argument is true unless the fragment was opened with fromWeekTabs set.
            AppHelper.showConfirmDialog(getActivity(), response.errorMessage, !fromWeekTabs);
        } else {
            marketing = new Marketing(response.jsonObject);
            // Status 2 makes the ended badge visible. Nothing in this class hides the badge again.
            if (marketing.getStatus() == 2) {
                promotionEnd.setVisibility(View.VISIBLE);
            }
            // Starts the first activities page, then rebinds the header with the fresh campaign
            // data.
            listView.loadMore();
            bindViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        // The host's menu may not contain a share item, so its absence is tolerated.
        if (shareItem != null) {
            shareItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareMarketing();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareMarketing() {
        // Sharing does nothing until a campaign object exists, from the arguments or from handler.
        if (marketing == null) {
            return;
        }

        HashMap<String, String> attr = new HashMap<>(1);
        attr.put("marketing_id", marketing.getId() + "");
        AnalyticsTracker.trackEvent("marketing.share.click", attr);
        // The share image is loaded on a new background thread, one per tap.
        Thread thread = new Thread(new MarketingImageLoader(this));
        thread.start();
    }
}
