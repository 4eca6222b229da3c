/*
 * Shows a paged, pull-to-refresh list of acts built from server JSON. onCreate turns the arguments
 * into an ActClient.ListParam. A refresh clears the adapter, zeroes offset and triggers a
 * load-more, which asks ActClient for 15 items from offset. onResponse appends the parsed acts,
 * advances offset and sets the footer to more or no-more. While the page is shown, bus events
 * update followed acts in place or reload the list after login or logout.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.ActAdapter;

import app.config.InAppRouter;
import app.user.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActListFragment extends BaseFragment implements ApiListener, EventListener, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

    @BindView(R.id.list)
    RefreshAndLoadMoreListView mList;

    @BindView(R.id.sort_background)
    public View mSortBackground;
    @BindView(R.id.line)
    public View line;

    /**
     * Uses the intent extras directly as the arguments. With no extras the fragment has no
     * arguments, so onCreate leaves listParam null until onLoadMore creates a default one.
     */
    public static ActListFragment newInstance(Intent intent) {
        Bundle bundle = intent.getExtras();
        ActListFragment f = new ActListFragment();
        f.setArguments(bundle);
        return f;
    }

    private ActAdapter adapter;
    private ActClient.ListParam listParam;
    private int offset;
    /**
     * Read from the needPaddingTab argument in onCreate, before onViewCreated uses it.
     */
    private boolean paddingTab = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_act_list, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ActAdapter(getActivity());
        mList.setAdapter(adapter);
        mList.setNeedImgGetObserver(true);
        mList.setLoadMore(true);
        // The adapter itself handles item clicks.
        mList.setOnItemClickListener(adapter);
        mList.setOnLoadMoreListener(this);
        mList.setOnRefreshListener(this);
        // Pushes the first header down by the tab bar height while keeping its existing padding.
        if (paddingTab) {
            LinearLayout linearLayout = mList.getFirstHeadView();
            linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.feature_tabs_height), linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
        }
    }

    @Override
    public void onReselected() {
        super.onReselected();
        // Tapping the current tab again reloads the list from the start.
        mList.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are wrapped in a fresh Intent because ListParam is built from an Intent.
        if (getArguments() != null)
            this.listParam = new ActClient.ListParam(new Intent().putExtras(getArguments()));
        paddingTab = getArguments() != null && getArguments().getBoolean("needPaddingTab", false);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // The event names here must match the ones in onPageHidden, or the fragment stays registered
        // after it leaves the page.
        EventBus.getInstance().subscribe(this, "on_logout", "on_login",
                "activity.follow",
                "activity.cancelfollow",
                "filter_refreshed"
        );
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        EventBus.getInstance().unsubscribe(this, "on_logout", "on_login",
                "activity.follow",
                "activity.cancelfollow",
                "filter_refreshed"
        );
    }

    @Override
    public void onEvent(BusEvent event) {
        // Follow changes update the matching act in the adapter without a reload, while login and
        // logout reload the whole list with the loading hint set.
        if ("activity.cancelfollow".equals(event.name)
                || "activity.follow".equals(event.name)) {
            Act act = (Act) event.payload;
            if (act != null && adapter != null)
                adapter.updateAct(act);
        } else if ("on_logout".equals(event.name) || "on_login".equals(event.name)) {
            mList.setEmptyLoadingHint(R.string.loading);
            mList.refresh();
        }
    }

    @Override
    public void onLoadMore() {
        // With no arguments, a default ListParam is used.
        if (listParam == null)
            listParam = new ActClient.ListParam();
        // The offset is the number of items the server has returned, with a page size of 15. For
        // example, after two full pages the offset is 30.
        ActClient.getHomeListByParam(getActivity(), listParam, offset, 15, this).send();
    }

    @Override
    public void onRefresh() {
        mList.setNoMore(false);
        // Clearing and resetting the offset make the following loadMore request start from 0.
        adapter.clear();
        offset = 0;
        // Favouring is enabled only for a logged-in user, and this is checked on each refresh.
        adapter.setCanFavor(UserSession.getInstance().isLoggedIn());
        mList.loadMore();
    }

    /**
     * Replaces the filter. The list reloads now if its view exists; otherwise the new param is
     * used by the next load.
     */
    public void setListParam(ActClient.ListParam listParam) {
        this.listParam = listParam;
        if (mList != null)
            mList.refresh();
    }

    public String getFilterJson() {
        JSONObject ret = new JSONObject();

        Bundle args = getArguments();
        if (args != null && args.containsKey("uri")) {
            // Builds the JSON from the query of the uri argument.
            ret = InAppRouter.queryToJson((Uri) args.getParcelable("uri"));
        }

        // Produces "{}" when there is no "uri" argument or when InAppRouter returns null.
        return ret == null ? "{}" : ret.toString();
    }

    @Override
    public void onResponse(ApiParams request, ApiResponse response) {
        // Responses that arrive after the fragment is detached are dropped.
        if (isDetached()) {
            return;
        }
        if (response.isError() && mList != null) {
            // Code "-1" shows the server's message with the failure image, and other errors use
            // the list's generic load-error state.
            if (response.code.equals("-1")) {
                mList.showLoadFailureText(response.message, R.drawable.servers_fail);
            } else {
                mList.onLoadError();
            }
            return;
        }
        // Each entry of data.list becomes an Act. Entries that fail to read are logged and
        // skipped, but offset still grows by the full array length: for 15 entries with one bad,
        // 14 are added and offset rises by 15.
        JSONArray array = (JSONArray) response.data.opt("list");
        int length = array.length();
        ArrayList<WeekItem> items = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jObject = (JSONObject) array.get(i);
                Act item = new Act(jObject);
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.addItems(items);
        offset += length;
        if (mList != null) {
            mList.startRefresh();
            mList.resetFootView();
            // Fewer than 15 returned items, matching the requested page size, marks the end of the
            // list.
            if (length < 15) {
                mList.setFootNoMoreRes(true, R.string.empty_act);
            } else {
                mList.setLoadMore(true);
            }
            // The empty state appears only when nothing at all has been loaded, not when the last
            // page is short.
            if (adapter.getCount() == 0)
                mList.setEmptyTextRes(true, R.string.empty_act, R.drawable.empty_search);
            else
                mList.showEmptyView(false);
        }
    }
}
