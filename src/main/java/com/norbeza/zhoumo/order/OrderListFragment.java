/*
 * Shows one paged, pull-to-refresh list of orders, filtered by an order type stored in the
 * fragment arguments. The list view's load-more calls the presenter with PAGE_SIZE and an offset,
 * and results come back through the OrderListView methods, mainly showOrders and showError. While
 * the fragment is shown it listens on the event bus for order changes: most events trigger a full
 * reload, a delete reloads only some tabs, and a status change is patched in place. The TYPE_ALL
 * instance posts a bus event whenever the server total changes, and a static field shared by every
 * instance tracks the last total. Tapping a row logs an analytics event and opens the order screen
 * in ZMReactActivity.
 */
package com.norbeza.zhoumo.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.user.UserFragment;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.order.OrderListPresenter;
import app.order.OrderListRecycleListener;
import app.order.OrderListRefreshTask;
import app.order.OrderListView;
import app.order.OrderStatusListener;
import app.common.util.AnalyticsTracker;
import app.adapter.OrderListAdapter;
import app.detail.listeners.PositionListener;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends BaseFragment implements
        OrderListView, AdapterView.OnItemClickListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnOtherScrollListener,
        EventListener,
        RefreshAndLoadMoreListView.OnRefreshListener {
    /**
     * Shared by every instance. Starting at -1 means the first TYPE_ALL result posts a change
     * event for any non-negative total.
     */
    public static int lastTotalCount = -1;
    public static final int TYPE_ALL = 9;
    public static final int TYPE_8 = 8;
    public static final int TYPE_NON_JOIN = 2;
    public static final int TYPE_NON_PAYMENT = 1;
    public static final int TYPE_3 = 3;
    /**
     * Used as the page limit in onLoadMore; the offset is the number of orders already held.
     */
    public static final int PAGE_SIZE = 15;
    public static final String NOTIFICATION_NON_PAYMENT_EMPTY = "notification:orderList:nonPaymentEmpty";
    public static final String NOTIFICATION_TOTAL_COUNT_CHANGE = "notification:orderList:totalCountChange";
    public static final int TYPE_NOT_REVIEWED = 7;
    public OrderListAdapter adapter;
    public PositionListener callback;
    /**
     * Set in onViewCreated to the parent fragment's activity when nested, otherwise to this
     * fragment's activity. It is used for the toast, the dp conversion and the detail intent.
     */
    public Activity activity;
    public int orderType = -1; // value of the fragment_type argument
    public static final String ARG_FRAGMENT_TYPE = "fragment_type";
    /**
     * Declared as OrderStatusListener but given an OrderListPresenter in onViewCreated; it loads
     * pages and patches order status.
     */
    public OrderStatusListener presenter;
    public RefreshAndLoadMoreListView listView;

    public static int orderTypeOf(OrderListFragment fragment) {
        return fragment.orderType;
    }

    public static OrderListAdapter adapterOf(OrderListFragment fragment) {
        return fragment.adapter;
    }

    public static RefreshAndLoadMoreListView listViewOf(OrderListFragment fragment) {
        return fragment.listView;
    }

    /**
     * The type goes into the arguments, which Android restores when it recreates the fragment.
     * onCreate and onViewCreated read it back from there.
     */
    public static OrderListFragment newInstance(int fragmentType) {
        Bundle args = new Bundle();
        args.putInt(ARG_FRAGMENT_TYPE, fragmentType);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void hideLoading() {
        // Presenter callbacks can arrive after the fragment is detached, so they return early
        // instead of touching views.
        if (!isAdded()) return;
        listView.setOnRefreshListener(this);
    }

    /**
     * Resets the adapter to its initial loading state and reloads from scratch. Because the items
     * are cleared first, the next onLoadMore asks for offset 0.
     */
    public void refreshOrders() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.setInitLoading(true);
            adapter.setError(false);
            adapter.setEmpty(false);
            adapter.setNoLogin(false);
            adapter.notifyDataSetChanged();
        }
        listView.getHeadView().setVisibility(View.VISIBLE);
        listView.setNoRefreshFlag(false);
        listView.setRefreshflag(false);
        listView.setFootNoMore(false);
        listView.loadMore();
        // The footer is hidden after loading starts; showOrders makes it visible again once a page
        // arrives.
        listView.getLoadMoreFootView().setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        if (!isAdded()) return;
        // Only clears the state flags and does not call notifyDataSetChanged, so the list redraws
        // on the next data change.
        adapter.setInitLoading(false);
        adapter.setError(false);
        adapter.setEmpty(false);
        adapter.setNoLogin(false);
    }

    @Override
    public String getPageName() {
        return OrderListFragment.class.getSimpleName();
    }

    public OrderListAdapter getAdapter() {
        return adapter;
    }

    public boolean isListAtTop() {
        return listView != null && (listView.getFirstVisiblePosition() == 0);
    }

    @Override
    public void onShow() {
        // Subscriptions last only while the fragment is shown. onHide must unsubscribe the same
        // nine names, or events would keep arriving while the fragment is hidden.
        EventBus.getInstance().subscribe(this,
                "order_create",
                "order_delete",
                "order_cancel",
                "order_info_update",
                "order_item_status_change",
                "closed_finish",
                "append_review",
                "shop_force_upgrade_cancel",
                "shop_force_upgrade_confirm");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this,
                "order_create",
                "order_delete",
                "order_cancel",
                "order_info_update",
                "order_item_status_change",
                "closed_finish",
                "append_review",
                "shop_force_upgrade_cancel",
                "shop_force_upgrade_confirm");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated reads the same argument again, so orderType is set before any list work
        // starts.
        orderType = getArguments().getInt(ARG_FRAGMENT_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // attachToRoot is false so the container does not adopt the view; the match-parent params
        // are then set on the root by hand.
        View v = inflater
                .inflate(R.layout.fragment_order_list, container, false);
        v.setLayoutParams(pm);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayList<OrderInfo> items = adapter.getItems();
        if (items.size() <= 0) return;
        // List positions include header rows. With one header, a tap at position 1 maps to
        // items[0], and a tap on a header gives a negative index that the bounds check below
        // drops.
        i -= listView.getHeaderViewsCount();
        if (i < 0 || i >= items.size()) {
            return;
        }
        final OrderInfo info = items.get(i);
        HashMap<String, String> attrs = new HashMap<>(1);
        attrs.put("order_num", info.getOrderNum());
        AnalyticsTracker.trackEvent("myweekend.order.click", attrs);
        // 跳转到详情
        Intent intent = new Intent(activity, ZMReactActivity.class);
        // The params map goes into the intent as a Serializable extra. path selects the order
        // screen and orderNum selects the order.
        HashMap<String, String> params = new HashMap<>();
        params.put("path", "order");
        params.put("orderNum", info.getOrderNum());
        intent.putExtra("params", params);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        refreshOrders();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is built each time the view is created, alongside the new adapter below.
        presenter = new OrderListPresenter(getActivity(), this);
        if (getParentFragment() != null) {
            activity = getParentFragment().getActivity();
        } else {
            activity = getActivity();
        }
        orderType = getArguments().getInt(ARG_FRAGMENT_TYPE);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.act_list);
        // Each view creation starts with an empty adapter, so a recreated view always reloads from
        // the first page.
        setAdapter(new OrderListAdapter(new ArrayList<>(), getActivity(), listView, orderType));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setRefreshflag(false);
        // A cache colour hint of 0 makes the list's scrolling cache transparent.
        listView.setCacheColorHint(0);
        listView.setInitialLoading(false);
        listView.setOtherScrollListener(this);
        listView.showEmptyView(true);
        listView.setRecyclerListener(new OrderListRecycleListener(this));
        // Starts the first page load when the view is created.
        listView.loadMore();
    }

    /**
     * The callback is kept only in a field, not in the arguments, so a fragment that Android
     * recreates has a null callback. updateTabCount checks for that.
     */
    public static OrderListFragment createWithCallback(int fragmentType, PositionListener callback) {
        OrderListFragment fragment = OrderListFragment.newInstance(fragmentType);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of orders already shown. After two full pages it is 30, so the
        // third request covers orders 30 to 44.
        presenter.loadOrders(PAGE_SIZE, adapter.getItems().size(), orderType);
    }

    @Override
    public void showError(String errorMessage) {
        if (!isAdded()) return;
        adapter.setError(true);
        // On error the refresh indicator and footer are reset just as on success, so the user can
        // pull or scroll to retry.
        listView.startRefresh();
        listView.resetFootView();
        adapter.notifyDataSetChanged();
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScroll2(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Writes a static flag on UserFragment that is true only while this list's first visible
        // row is position 0.
        UserFragment.needRefresh = (listView.getFirstVisiblePosition() == 0);
    }

    @Override
    public void onScrollStateChanged2(AbsListView absListView, int scrollState) {

    }

    @Override
    public void showOrders(ArrayList<OrderInfo> orderInfos, int totalCount) {
        // This runs before the isAdded check, so a detached TYPE_ALL fragment still reports
        // totals. For example, if lastTotalCount is 20 and a page reports 21, an event with code 9
        // and status 21 is posted and 21 is stored.
        if (orderType == TYPE_ALL && lastTotalCount != totalCount) {
            final BusEvent event = new BusEvent();
            event.name = NOTIFICATION_TOTAL_COUNT_CHANGE;
            event.code = orderType;
            event.status = totalCount;
            EventBus.getInstance().post(event);
            lastTotalCount = totalCount;
        }
        if (!isAdded()) {
            return;
        }
        listView.startRefresh();
        listView.resetFootView();
        // Any non-empty page clears an empty state left by an earlier load.
        if (orderInfos.size() > 0) {
            adapter.setEmpty(false);
        }
        // The empty state is shown only when the server total is 0 and the adapter has no rows.
        // Otherwise the page is appended to the rows, even an empty page.
        if (totalCount == 0 && adapter.getCount() <= 0) {
            adapter.setEmpty(true);
            adapter.notifyDataSetChanged();
            listView.getLoadMoreFootView().setVisibility(View.GONE);
            return;
        } else {
            // The new page is added after a copy of the current items, and the adapter then
            // rebuilds its rows from the merged list.
            ArrayList<OrderInfo> merged = new ArrayList<>(adapter.getItems());
            merged.addAll(orderInfos);
            adapter.replaceItems(merged);
            adapter.computeRows();
            adapter.notifyDataSetChanged();
        }
        // Marks the end of the list once every order is held or the total fits in one page. For a
        // total of 40, this happens when the third page brings the held count to 40 or more. For a
        // total of 12, it happens after the first page.
        if (adapter.getItems().size() >= totalCount || totalCount <= 15) {
            // The bottom padding of 18 dp is added only in the no-more state.
            listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(activity, 18.0F));
            listView.setLoadMore(true);
            listView.setFootNoMore(true);
        }
        listView.getLoadMoreFootView().setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTabCount(int type, int total) {
        // callback is null for a fragment that Android recreated, so the tab count is not
        // forwarded then.
        if (callback != null) {
            callback.onPositionChanged(type, total);
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("order_delete".equalsIgnoreCase(event.name)) {
            // A deletion reloads only the TYPE_3 and TYPE_ALL lists; the other tabs ignore it.
            if (orderType == OrderListFragment.TYPE_3 || orderType == OrderListFragment.TYPE_ALL) {
                refreshOrders();
            }
        } else if ("order_item_status_change".equalsIgnoreCase(event.name)) {
            // The payload must be a HashMap whose status value is an Integer. A missing status
            // fails when it is unboxed to int.
            HashMap payload = (HashMap) event.payload;
            String orderNum = (String) payload.get("order_num");
            int status = (Integer) payload.get("status");
            String statusShow = (String) payload.get("statusShow");
            if (!TextUtils.isEmpty(orderNum)) {
                // The presenter patches the matching order in the adapter's own item list, and the
                // list is then redrawn on the UI thread.
                presenter.updateOrderStatus(orderNum, status, statusShow, adapter.getItems(), orderType);
                getActivity().runOnUiThread(new OrderListRefreshTask(this));
            }
        } else {
            // Every other subscribed event, such as a create, cancel or review, triggers a full
            // reload.
            refreshOrders();
        }
    }

    public void setCallback(PositionListener callback) {
        this.callback = callback;
    }

    public void setAdapter(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

}
