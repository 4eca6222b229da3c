/*
 * Shows a paged list of acts for the query the Intent describes, with a sort popup. The list
 * view's refresh calls onRefresh, which clears the adapter and the offset. Load-more calls
 * onLoadMore, which requests 15 items from mOffset. onResponse parses each page, appends it and
 * decides whether more pages exist. Bus events update followed rows, reload on login or logout,
 * and rebuild the sort popup once FilterHelper reports new filters.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ActAdapter;

import app.adapter.TextAdapter;
import app.local.FilterHelper;
import app.local.LocationHelper;
import app.ui.listeners2.SpinnerPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActListActivity extends BaseActionBarActivity
        implements View.OnClickListener, ApiListener, EventListener, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {
    @Bind(R.id.list)
    RefreshAndLoadMoreListView mList;
    @Bind(R.id.sort_background)
    View mSortBackground;
    @Bind(R.id.line)
    View line;

    /**
     * Built from the Intent; onLoadMore creates a default one if it is still null.
     */
    ActClient.ListParam listParam;

    private ActAdapter actAdapter;

    /**
     * Count of list items the server has returned since the last refresh.
     */
    private int mOffset;

    /**
     * Stays null until showSortFilter runs, and the sort button does nothing until then.
     */
    SpinnerPopupWindow sortPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_list);
        // Must come after setContentView, because the @Bind fields are looked up in that layout.
        ButterKnife.bind(this);

        initActionBar();

        View mActionBar = getSupportActionBar().getCustomView();
        ButterKnife.findById(mActionBar, R.id.bar_right).setVisibility(View.GONE);
        ButterKnife.findById(mActionBar, R.id.bar_sort).setVisibility(View.VISIBLE);

        ViewUtil.setClickListeners(mActionBar, this, new int[]{R.id.bar_sort});
        ViewUtil.setClickListeners(ActListActivity.this, this, new int[]{R.id.sort_background});

        String title = null;

        final Intent intent = getIntent();
        if(intent != null) {
            title = intent.getStringExtra("extra_title");
            listParam = new ActClient.ListParam(intent);
        }

        // A keyword search hides the sort button. Otherwise the popup is built now if filters are
        // already loaded, or FilterHelper.init is started and the "filter_refreshed" event builds
        // the popup later.
        if (!TextUtils.isEmpty(listParam.keyword)) {
            // 关键词搜索页面不显示筛选控件
            mActionBar.findViewById(R.id.bar_sort).setVisibility(View.GONE);
        } else if (FilterHelper.initialized) {
            // 筛选信息存在, 刷新过滤条件弹出窗口
            showSortFilter();
        } else {
            // 筛选信息不存在, 重新加载
            FilterHelper.init();
        }

        final TextView actionTitle = (TextView) ButterKnife.findById(mActionBar, R.id.bar_title);
        actionTitle.setText(TextUtils.isEmpty(title) ? "活动列表" : title);

        actAdapter = new ActAdapter(this);
        mList.setAdapter(actAdapter);
        mList.setNeedImgGetObserver(true);
        mList.setLoadMore(true);
        mList.setOnItemClickListener(actAdapter);
        mList.setOnLoadMoreListener(this);
        mList.setOnRefreshListener(this);
        // The first load starts through refresh, so the offset and the adapter begin empty.
        mList.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind sets the bound view fields to null.
        ButterKnife.unbind(this);
    }

    @Override
	public void onClick(View view) {
        switch(view.getId()) {
            case R.id.bar_sort:
                if (sortPopup == null) {
                    break;
                }
                showSortDropdown();
                mSortBackground.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onEventRegister() {
        super.onEventRegister();
        // The same five event names must appear in onEventUnregister so that every registration
        // is removed.
        EventBus.getInstance().subscribe(this, "on_logout", "on_login", "activity.follow", "activity.cancelfollow", "filter_refreshed");
    }

    @Override
    public void onEventUnregister() {
        super.onEventUnregister();
        EventBus.getInstance().unsubscribe(this, "on_logout", "on_login", "activity.follow", "activity.cancelfollow", "filter_refreshed");
    }

    @Override
    public void onResponse(ApiParams apiParams, ApiResponse response) {
        // Ignores responses that arrive after the activity has started finishing.
        if (isFinishing()) { return; }
        if (response.hasError()) {
            // Code "-1" shows the server's own message with a failure image, and any other error
            // gets the list's generic error state.
            if (response.code.equals("-1")) {
                mList.showLoadFailureText(response.message, R.drawable.servers_fail);
            } else {
                mList.onLoadError();
            }
        }
        else {
            JSONArray jsonArray = (JSONArray) response.data.opt("list");
            int count = jsonArray.length();
            ArrayList<WeekItem> data = new ArrayList<>(count);
            // Items that fail to parse are skipped, so data can be smaller than the page the
            // server returned. The short-page test below uses the server's page size instead.
            for (int i=0; i<count; ++i) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    data.add(new Act(jsonObject));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            actAdapter.addItems(data);
            mOffset += count;

            mList.startRefresh();
            mList.resetFootView();

            // 15 is the page size that onLoadMore asks for. Example: a page of 15 keeps load-more
            // on, while a page of 7 shows the no-more footer.
            if (count < 15) {
                mList.setFootNoMoreRes(true, R.string.empty_act);
            } else {
                mList.setLoadMore(true);
            }

            if(actAdapter.getCount() == 0) {
                mList.setEmptyTextRes(true, R.string.empty_act, R.drawable.empty_search);
            }
            else {
                mList.showEmptyView(false);
            }
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        if("activity.cancelfollow".equals(event.name) || "activity.follow".equals(event.name)) {
            // The payload is expected to be an Act, and the adapter updates the matching row in
            // place.
            final Act act = (Act) event.payload;
            if(act != null && actAdapter != null) {
                actAdapter.updateAct(act);
            }
        }
        else if("on_logout".equals(event.name) || "on_login".equals(event.name)) {
            // Login or logout can change what the server returns, so the list reloads from the
            // start.
            mList.setEmptyLoadingHint(R.string.loading);
            mList.refresh();
        }
        else if("filter_refreshed".equals(event.name)) {
            showSortFilter();
        }
    }

    @Override
    public void onLoadMore() {
        if(listParam == null) {
            listParam = new ActClient.ListParam();
        }

        // The offset is the number of items the server has returned. Example: after two full pages
        // the next request starts at 30.
        ActClient.getHomeListByParam(this, listParam, mOffset, 15, this).send();
    }

    @Override
    public void onRefresh() {
        // Clears any earlier end-of-list state, so that loading can resume after the reset.
        mList.setNoMore(false);
        actAdapter.clear();
        mOffset = 0;
        // Tells the adapter whether a city location is cached.
        actAdapter.setCityAvailable(LocationHelper.getCachedCity() != null);
        mList.loadMore();
    }

    /**
     * Each call builds a new popup and replaces any earlier one, so refreshed filters show up the
     * next time the sort button is pressed.
     */
    private void showSortFilter() {
        sortPopup = new SpinnerPopupWindow(this);
        TextAdapter<Filter> filterAdapter = new TextAdapter<Filter>(this);
        List<Filter> filters = FilterHelper.getSortFilters();
        filterAdapter.addItems(filters);
        sortPopup.setAdapter(filterAdapter);
        sortPopup.setItemClickListener(new FilterSelectListener(this, filters));
        sortPopup.setOnDismissListener(new FilterDismissListener(this));
    }

    private void showSortDropdown() {
        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Opens at full width just below the line view.
        sortPopup.showAsDropDown(line);
    }
}
