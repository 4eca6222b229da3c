/*
 * Shows a paged activity list that loads through an ActListPresenter and has a sort popup.
 * onAttach creates the presenter, and onCreate feeds it the arguments, so both must run before any
 * view work. Refresh clears the adapter and calls loadMore. onLoadMore then asks the presenter for
 * the page starting at the adapter's current count. The presenter answers through showList,
 * showError or showParams, and those update the RefreshAndLoadMoreListView wired in onViewCreated.
 * While the fragment is shown it listens on the EventBus: login and logout trigger a reload, and a
 * filter refresh rebuilds the popup.
 */
package com.norbeza.zhoumo.act;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.BaseLazyFragment;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.config.InAppRouter;
import app.adapter.ActListAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.TextAdapter;
import app.common.util.AnalyticsTracker;
import app.ui.listeners2.SpinnerPopupWindow;
import app.act.list.ActListRecyclerListener;
import app.act.list.FilterClickListener;
import app.act.list.PopupDismissListener;
import app.act.list.ActListPresenterImpl;
import app.act.list.ActListPresenter;
import app.act.list.ActListView;
import app.local.FilterHelper;
import app.local.LocationHelper;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActListFragment extends BaseLazyFragment implements
        ActListView, EventListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener {
    /**
     * TYPE_NEW_TREND is the value that makes showList pick the new-trend empty text and image;
     * every other type gets the generic empty state.
     */
    public static final int TYPE_NEW_TREND = 33;
    public static final String TYPE_KEY = "type";
    public static final int TYPE_HOT = 17;
    public static final int TYPE_RECOMMEND = 49;
    public static final String COVER_HEIGHT_KEY = "cover_height";
    public static final String EXTRA_SOURCE_KEY = "extra_source";

    public RefreshAndLoadMoreListView listView;
    public ActListAdapter adapter;
    public ActListPresenter presenter;
    public View sortBackground;
    public View anchorLine;
    public SpinnerPopupWindow sortPopup;

    /**
     * The Intent's extras become the arguments. They are later passed to presenter.readArguments
     * in onCreate and searched for "uri" in getExtraParams. A Bundle with no extras yields an
     * empty Bundle, never null arguments.
     */
    public static ActListFragment newInstance(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        ActListFragment fragment = new ActListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Each call sets the top padding to the tabs height. With a 48px tab height, padding 0
     * becomes 48, and a second call keeps it at 48.
     */
    @Override
    public void onRefreshDone() {
        LinearLayout firstHead = listView.getFirstHeadView();
        Resources resources = getResources();
        final int extra = resources.getDimensionPixelSize(R.dimen.feature_tabs_height);
        firstHead.setPadding(firstHead.getPaddingLeft(), extra, firstHead.getPaddingRight(), firstHead.getPaddingBottom());
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject params = new JSONObject();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("uri")) {
            Uri uri = bundle.getParcelable("uri");
            params = InAppRouter.queryToJson(uri);
        }
        return params;
    }

    @Override
    public String getPageName() {
        return ActListFragment.class.getSimpleName();
    }

    @Override
    public void loadData() {
        // The fragment is marked as loaded before the refresh starts, so the lazy base class does
        // not trigger the first load again.
        markLoaded();
        listView.refresh();
    }

    @Override
    public void showParams(final ListParam params) {
        // The presenter gets the new parameters before the refresh, because onRefresh and
        // onLoadMore page through the presenter's current ListParam.
        presenter.setListParam(params);
        if (listView != null) {
            listView.refresh();
        }
    }

    @Override
    public void showError(final String error) {
        // The result of TextUtils.isBlank decides between showing the given text with the network-failure
        // image and the list's default load error.
        if (!TextUtils.isBlank(error)) {
            listView.showLoadFailureText(error, R.drawable.network_fail);
        } else {
            listView.onLoadError();
        }
    }

    public void initSortPopup() {
        sortPopup = new SpinnerPopupWindow(getActivity());
        ItemListAdapter sortAdapter = new TextAdapter<>(getActivity());
        List priceList = FilterHelper.getPriceFilters();
        sortAdapter.addItems(priceList);
        sortPopup.setAdapter(sortAdapter);
        sortPopup.setItemClickListener(new FilterClickListener(this, priceList));
        sortPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Builds the popup first when initSortPopup has not run yet, e.g. after a failed filter load.
     */
    public void showSortPopup() {
        // The popup is still null when onCreate found the keyword non-empty, or when FilterHelper
        // was not yet initialized and had to be started with init instead.
        if (sortPopup == null) {
            initSortPopup();
        }
        sortPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        sortPopup.showAsDropDown(anchorLine);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Subscriptions follow visibility: onShow subscribes and onHide unsubscribes the same
        // three event names, so events reach onEvent only while the page is shown.
        EventBus.getInstance().subscribe(this, "on_logout", "on_login", "filter_refreshed");
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getInstance().unsubscribe(this, "on_logout", "on_login", "filter_refreshed");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The presenter is created here with the attaching Context, because onCreate calls
        // readArguments on it right after.
        presenter = new ActListPresenterImpl(activity, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter.readArguments(getArguments());
        // Sorting is offered only for a keyword-less list. If FilterHelper is not ready yet, init
        // is started and the popup is built later from the "filter_refreshed" event in onEvent.
        if (presenter.isKeywordEmpty()) {
            if (FilterHelper.initialized) {
                initSortPopup();
            } else {
                FilterHelper.init();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_act_list, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == R.id.menu_text1) {
            showSortPopup();
            HashMap<String, String> map = new HashMap<>(1);
            map.put("isfold", "1");
            AnalyticsTracker.trackEvent("actcategory.activitylist.sort.click", map);
            sortBackground.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        MenuItem menuText = menu.findItem(R.id.menu_text1);
        if (menuText != null) {
            // The sort item is visible only when the presenter holds no keyword, the same
            // condition onCreate uses to build the popup.
            menuText.setVisible(presenter.isKeywordEmpty());
            menuText.setTitle("排序");
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets the "no more" footer and empties the adapter, so the loadMore below
        // asks for offset 0 through onLoadMore. Distances are shown only when LocationHelper has a
        // current location.
        listView.setFootNoMore(false);
        adapter.clearItems();
        adapter.setShowDistance(LocationHelper.getInstance().getCurrentLocation() != null);
        listView.loadMore();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        sortBackground = view.findViewById(R.id.sort_background);
        anchorLine = view.findViewById(R.id.line);
        adapter = new ActListAdapter(presenter.getCoverHeight(), getActivity());
        listView.setAdapter(adapter);
        listView.setNeedImgGetObserver(true);
        listView.setLoadMore(true);
        listView.setOnItemClickListener(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setRecyclerListener(new ActListRecyclerListener(this));
        presenter.trackPageView();
        // The options menu is rebuilt once the presenter has read its arguments, so
        // onPrepareOptionsMenu can set the sort item's visibility from isKeywordEmpty.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onTrackingData(Bundle data) {
        // Tracking data goes to the adapter only after onViewCreated has created it; earlier calls
        // are dropped.
        if (adapter != null) {
            adapter.extras = data;
        }
    }

    @Override
    public void onEvent(final BusEvent event) {
        // Login and logout reload the list from offset 0 with the loading hint, since onRefresh
        // clears the adapter.
        if ("on_logout".equals(event.name) || "on_login".equals(event.name)) {
            listView.setEmptyLoadingHint(R.string.loading);
            listView.refresh();
        } else if ("filter_refreshed".equals(event.name)) {
            initSortPopup();
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown, e.g. 30 loaded items give loadPage(30);
        // after a refresh it is 0.
        presenter.loadPage(adapter.getCount());
    }

    @Override
    public void showList(final List<? extends WeekItem> data, int type) {
        adapter.addItems(data);
        if (listView != null) {
            listView.resetFootView();
            listView.startRefresh();
            // A page shorter than 15 items ends paging: 12 items set the "no more" footer, while
            // 15 or more keep load-more on.
            if (data.size() < 15) {
                listView.setFootNoMoreRes(true, R.string.empty_act);
            } else {
                listView.setLoadMore(true);
            }
            // The empty view depends on the adapter total, not on this page, so a short last page
            // after earlier pages still shows the list.
            if (adapter.getCount() == 0) {
                if (type != TYPE_NEW_TREND) {
                    listView.setEmptyTextRes(true, R.string.empty_act, R.drawable.empty_search);
                } else {
                    listView.setEmptyTextRes(true, R.string.no_new_trend, R.drawable.noevent);
                }
            } else {
                listView.showEmptyView(false);
            }
        }
    }

}
