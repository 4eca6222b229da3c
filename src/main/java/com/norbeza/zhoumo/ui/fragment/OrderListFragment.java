/*
 * Shows one type of the user's orders (all, paid or unpaid) as a paged, pull-to-refresh list with
 * a floating scroll panel that tracks the row under it. onViewCreated wires the list view and
 * adapter, onLoadMore is the only place that requests a page, and onResponse merges each page into
 * the adapter, posts the server's total count on the event bus and queues handler messages that
 * reposition the list and reveal the panel. The pendingScroll and pendingPosition fields are
 * shared between those messages and the scroll callbacks. Event-bus subscription lasts from onShow
 * to onHide, and every event received clears and reloads the list.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.util.Analytics;
import app.util.DisplayUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderApi;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.BookDetailActivity;
import com.norbeza.zhoumo.ui.activity.BookPayActivity;
import com.norbeza.zhoumo.ui.adapter.OrderListAdapter;
import com.norbeza.zhoumo.widget.ScrollPanelListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, ApiListener, EventListener,
        RefreshAndLoadMoreListView.OnRefreshListener, RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnOtherScrollListener, ScrollPanelListView.OnPositionChangedListener {

    /**
     * Order type codes; newInstance stores one in the arguments, and it is then passed to the
     * adapter and to each page request.
     */
    public static final int TYPE_ALL = 3;
    public static final int TYPE_PAID = 2;
    public static final int TYPE_NON_PAYMENT = 1;

    /**
     * Only the total-count event is posted here, with status set to this fragment's type and code
     * set to the server's order count.
     */
    public static final String NOTIFICATION_TOTAL_COUNT_CHANGE = "notification:orderList:totalCountChange";
    public static final String NOTIFICATION_NON_PAYMENT_EMPTY = "notification:orderList:nonPaymentEmpty";

    /**
     * MSG_DELAY_PANEL reveals the scroll panel once scrolling has settled, and MSG_ADJUST_SCROLL
     * moves the list after a later page has been appended.
     */
    private final static int MSG_DELAY_PANEL = 1;

    private static final int MSG_ADJUST_SCROLL = 0;

    /**
     * Also decides when to stop loading: a total count of PAGE_SIZE or less is treated as a single
     * page.
     */
    public static final int PAGE_SIZE = 15;

    private int fragmentType = -1;
    /**
     * Must match the literal key that newInstance writes.
     */
    private final String typeArgKey = "fragment_type";
    private OrderListAdapter adapter;
    ScrollPanelListView listView;
    Activity activity;

    /**
     * While pendingScroll is true, every scroll callback queues a panel reveal 100 ms later;
     * pendingPosition is the row index passed to the adapter when the panel wakes.
     */
    boolean pendingScroll = false;
    int pendingPosition = 0;

    /**
     * The handler keeps only a weak reference to the fragment, so queued delayed messages do not
     * hold it in memory; onDestroy also empties the queue.
     */
    private final OrderListHandler handler = new OrderListHandler(this);

    private static class OrderListHandler extends Handler {

        private final WeakReference<OrderListFragment> fragmentRef;

        public OrderListHandler(OrderListFragment fragment) {
            fragmentRef = new WeakReference<OrderListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A delayed message can run after the fragment has been collected, and is then
            // dropped.
            OrderListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_DELAY_PANEL:
                    // Shows the panel, lets the adapter fill it for pendingPosition, and clears
                    // pendingScroll so that later scroll callbacks stop queuing more reveals.
                    fragment.listView.getScrollBarPanel().setVisibility(View.VISIBLE);
                    fragment.adapter.onScrollPanelAwaken(fragment.listView.getScrollBarPanel(), fragment.pendingPosition);

                    // Clamps a negative position to 0 for later reveals.
                    if (fragment.pendingPosition <= 0) {
                        fragment.pendingPosition = 0;
                    }

                    fragment.pendingScroll = false;

                    break;
                case MSG_ADJUST_SCROLL:
                    fragment.pendingScroll = false;

                    // arg1 is the last index of the previous data (oldSize - 1), and adding the
                    // header count turns it into a list-view position; for example, 15 old rows
                    // and one header give arg1 14 and position 15.
                    int position = msg.arg1 + fragment.listView.getHeaderViewsCount();

                    // The four checks run in order, and the later ones override the earlier ones.
                    // Example with 15 old rows and 30 total: arg1 14 is above 1 and below 29, so
                    // the panel shows, both neighbour panels are refreshed and pendingScroll
                    // becomes true. If arg1 is 1, neither of the first two checks applies.
                    if (msg.arg1 < 1) {
                        fragment.listView.getScrollBarPanel().setVisibility(View.GONE);
                        fragment.adapter.setScrollPanelVisible(false);
                    }

                    if (msg.arg1 > 1) {
                        fragment.listView.getScrollBarPanel().setVisibility(View.VISIBLE);
                        fragment.adapter.setScrollPanelVisible(true);
                        fragment.adapter.updatePrevPanel((ViewGroup) null);
                        fragment.pendingScroll = true;
                    }

                    if (msg.arg1 < fragment.adapter.getList().size() - 1) {
                        fragment.listView.getScrollBarPanel().setVisibility(View.VISIBLE);
                        fragment.adapter.setScrollPanelVisible(true);
                        fragment.adapter.updateNextPanel((ViewGroup) null);
                        fragment.pendingScroll = true;
                    }

                    // Applies when the new page added nothing past the old last row; it hides the
                    // panel even if a check above showed it.
                    if (msg.arg1 >= fragment.adapter.getList().size() - 1) {
                        fragment.listView.getScrollBarPanel().setVisibility(View.GONE);
                        fragment.adapter.setScrollPanelVisible(false);
                    }

                    // Puts the previous last row 36 dp below the top, then calls onScroll2
                    // directly so that, if pendingScroll was set above, a reveal is queued 100 ms
                    // later.
                    fragment.listView.setSelectionFromTop(position, DisplayUtils.dip2px
                            (fragment.getActivity(),
                                    36));
                    fragment.onScroll2(fragment.listView, position, 0, 0);
                    break;
            }
        }
    }

    public OrderListFragment() {
        // Empty constructor required for fragment subclasses
    }


    /**
     * Each instance must be created here, because onCreate and onViewCreated read the type from
     * the arguments.
     */
    public static OrderListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("fragment_type", type);
        OrderListFragment f = new OrderListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentType = getArguments().getInt(typeArgKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Forces the inflated root to fill its parent whatever parameters the layout file
        // declares.
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams
                .MATCH_PARENT);
        View view = inflater.inflate(R.layout.fragment_order_list, container,
                false);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is nested, the host activity is taken from the parent fragment; it is
        // used for toasts, analytics and launching order screens.
        if (getParentFragment() != null) {
            activity = getParentFragment().getActivity();
        } else {
            activity = getActivity();
        }
        fragmentType = getArguments().getInt(typeArgKey);
        listView = ButterKnife.findById(view, R.id.act_list);
        // The adapter starts with an empty list and is stored before the list view uses it as data
        // source and scroll-panel listener.
        setAdapter(new OrderListAdapter(new ArrayList<OrderInfo>(),
                getActivity(), listView, fragmentType));

        listView.setAdapter(adapter);
        listView.setRefreshflag(true);
        listView.setNeedImgGetObserver(true);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);

        listView.setRefreshflag(false);
        listView.setCacheColorHint(0);
        listView.setOnScrollPanelAwakenListener(adapter);
        listView.setInitialLoading(false);

        listView.setOtherScrollListener(this);

        // Does the same as onScroll2, so scroll events arriving through either listener can queue
        // the panel reveal.
        listView.setOnOtherScrollListener
                (new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(final AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        if (pendingScroll) {
                            handler.sendEmptyMessageDelayed(MSG_DELAY_PANEL, 100);
                        }
                    }
                });
        listView.setPullToRefreshEnabled(true);
        listView.startRefresh();
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        if (pendingScroll) {
            handler.sendEmptyMessageDelayed(MSG_DELAY_PANEL, 100);
        }
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    @Override
    public String getPageName() {
        return null;
    }

    public String getPageTitle() {
        return null;
    }

    /**
     * Returns false before the view exists.
     */
    public boolean isListAtTop() {
        return listView != null && listView
                .getFirstVisiblePosition() == 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Clicks do nothing while the list is empty.
        ArrayList<OrderInfo> list = adapter.getList
                ();
        if (list.size() > 0) {

            // Subtracts the header rows; clicks on headers or on rows past the data, such as the
            // footer, are ignored by the range check.
            position = position - listView
                    .getHeaderViewsCount();
            if (position < 0 || position >=
                    list.size()) {
                return;
            }
            OrderInfo orderInfo = list.get(
                    position);
            Intent intent = null;
            final long orderId = orderInfo.getId();

            // Records the click with the order id before opening a screen.
            Analytics.track(this.activity, "myweekend.order.click", new Analytics
                    .KeyValuesAdapter() {
                @Override
                public void putValues(Map<String, String> map) {
                    map.put("orderId", "" + orderId);
                }
            });

            // Status 1 opens the payment screen; any other status opens the detail screen, marked
            // as free when the cost is 0.
            if (orderInfo.getStatus() == 1) {
                intent = new Intent(activity,
                        BookPayActivity.class);
                intent.putExtra("is_orderlist", 1);
            } else {
                intent = new Intent(activity,
                        BookDetailActivity.class);
                if (orderInfo.getCost() == 0) {
                    intent.putExtra("is_free", 1);
                }
            }

            intent.putExtra("order_id", orderId);
            intent.putExtra("order_num", orderInfo.getOrderNum());
            // Only result code 11 is handled in onActivityResult, whatever the request code.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The returning screen reports an order id and its new status; the first matching order is
        // updated in place and the list redrawn without a reload.
        if (resultCode == 11 && data != null) {
            long orderid = data
                    .getLongExtra("order_id", -1);
            int status = data.getIntExtra("status",
                    -1);
            ArrayList<OrderInfo> infoList = adapter
                    .getList();
            for (OrderInfo info : infoList) {
                if (orderid == info.getId()) {
                    info.setStatus(status);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onLoadMore() {

        // The offset is the number of orders already held, so after two full pages of 15 the next
        // request starts at 30.
        OrderApi.fetchOrderList(PAGE_SIZE, adapter.getList().size(),
                fragmentType, this);
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {

        // A reply can arrive after the fragment is detached, when the views and activity must not
        // be touched.
        if (!isAdded()) {
            return;
        }

        // Flags are reset before each result is applied. The refresh listener is only attached
        // here, so pull-to-refresh takes effect once a first reply has come back.
        if ("order.list".equalsIgnoreCase(params
                .getMethod())) {
            adapter.setLoading(false);
            adapter.setError(false);
            adapter.setEmpty(false);
            adapter.setNoMore(false);
            listView.setOnRefreshListener(this);
            if (response.isError()) {
                adapter.setError(true);
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
                Toast.makeText(activity,
                        response.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                // count is the server's total for this type; optInt gives 0 when it is missing.
                int count = response.data.optInt("count");
                BusEvent event = new BusEvent();
                event.name = NOTIFICATION_TOTAL_COUNT_CHANGE;
                event.status = fragmentType;
                event.code = count;
                EventBus.getInstance().post(event);
                ArrayList<OrderInfo> infoList = parseOrders(response.data);
                if (infoList.size() > 0) {
                    adapter.setEmpty(false);
                }
                // Shows the empty state only when the server total is 0 and the adapter holds
                // nothing, hiding both the panel and the load-more footer.
                if (count == 0 && adapter.getCount() <= 0) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    adapter.setEmpty(true);
                    adapter.setScrollPanelVisible(false);
                    adapter.notifyDataSetChanged();

                    listView.getScrollBarPanel().setVisibility(View.GONE);
                    listView.getLoadMoreFootView().setVisibility(View.GONE);

                } else {
                    // The size before appending is kept so the list can return to the old last
                    // row.
                    int oldSize = adapter.getList().size();

                    adapter.addOrders(infoList);
                    adapter.buildDateGrid();
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();

                    Message msg = new Message();
                    msg.what = MSG_ADJUST_SCROLL;
                    msg.arg1 = oldSize - 1;

                    // For the first page, the panel is revealed at position 0 after 50 ms and the
                    // list is not moved; for later pages, the list jumps to the old last row.
                    if (oldSize == 0) {
                        pendingPosition = 0;
                        handler.sendEmptyMessageDelayed(MSG_DELAY_PANEL, 50);
                    } else {
                        handler.sendMessageDelayed(msg, 50);
                    }

                    adapter.notifyDataSetChanged();

                    // Stops further loading once every order is held or the total fits in one
                    // page; for example, with count 20 the first page gives 15 < 20, so loading
                    // continues, and the second page brings the size to 20.
                    if (adapter.getList().size() >= count ||
                            count <= PAGE_SIZE) {

                        listView.getLoadMoreFootView()
                                .setPadding(0, 0, 0, DisplayUtils.dip2px(activity, 18));
                        listView.setLoadMore(true);
                        listView.setNoMoreData(true);
                    }
                    listView.getLoadMoreFootView().setVisibility(View.VISIBLE);
                    // Position updates start only once data exists, and resetList removes the
                    // listener again.
                    listView.setOnPositionChangedListener(this);
                }
            }

        }
    }

    /**
     * The response data must contain a "list" array; each element becomes one OrderInfo, and order
     * is kept.
     */
    private ArrayList<OrderInfo> parseOrders(
            JSONObject jsonObject) {

        ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
        JSONArray jsonArray = jsonObject
                .optJSONArray("list");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonOrder = jsonArray
                    .optJSONObject(i);
            OrderInfo info = new OrderInfo(
                    jsonOrder);
            list.add(info);
        }
        return list;
    }

    @Override
    public void onRefresh() {
        resetList();
    }

    /**
     * Empties the adapter and puts it in the loading state, then resets the list view's refresh
     * and no-more flags and hides the footer. listView is used without a check, so the view must
     * already exist.
     */
    public void resetList() {
        if (adapter != null) {
            adapter.clear();
            adapter.setLoading(true);
            adapter.setError(false);
            adapter.setEmpty(false);
            adapter.setNoMore(false);
            adapter.setScrollPanelVisible(false);
            adapter.notifyDataSetChanged();
        }
        listView.getHeadView().setVisibility(View.VISIBLE);
        listView.setOnPositionChangedListener(null);
        listView.setNoRefreshFlag(false);
        listView.setRefreshflag(false);
        listView.setNoMoreData(false);
        listView.startRefresh();
        listView.getLoadMoreFootView().setVisibility(View.GONE);
    }

    /**
     * Every subscribed event name triggers the same full reload.
     */
    @Override
    public void onEvent(BusEvent event) {
        resetList();
    }

    @Override
    public void onHide() {

        // Unsubscribes the same six names that onShow subscribes, so events are handled only while
        // the fragment is shown.
        EventBus.getInstance().unsubscribe(this,
                "order.create",
                "order_deleted",
                "order.cancel",
                "order_info_update",
                "force_upgrade_cancel",
                "force_upgrade_confirm");
    }

    @Override
    public void onShow() {
        EventBus.getInstance().subscribe(this,
                "order.create",
                "order_deleted",
                "order.cancel",
                "order_info_update",
                "force_upgrade_cancel",
                "force_upgrade_confirm");
    }

    /**
     * Fills the floating panel for the row now under it: the red dot is shown and the date tip
     * gets that order's schedule date. Header rows are skipped.
     */
    @Override
    public void onPositionChanged(ScrollPanelListView listView, int position,
                  View parent, View view) {

        ImageView image = (ImageView) parent
                .findViewById(R.id.tips_red_point);
        TextView detail = (TextView) parent.findViewById
                (R.id.detail_date_tips);

        if (position >= listView.getHeaderViewsCount()) {

            position = position - listView.getHeaderViewsCount();

            OrderInfo info = adapter
                    .getOrderAt(position);
            // getOrderAt can return null, for example for a footer row; the panel is then left
            // unchanged.
            if (info != null) {
                image.setVisibility(View.VISIBLE);
                detail.setText(info
                        .getSchedule()
                        .getMyListDate());
            }
        }
    }

    public OrderListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDestroy() {
        // Drops queued messages, since they would touch views and the adapter after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
