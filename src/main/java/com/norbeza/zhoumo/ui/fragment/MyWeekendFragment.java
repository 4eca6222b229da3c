/*
 * Shows the signed-in user's orders as a list anchored on a reference date (`currentDate`), paging
 * in two directions. Pull-down (`onRefresh`) prepends "ago" pages and load-more (`onLoadMore`)
 * appends "later" pages, both fetched through `OrderApi`. A separate "user.timeline" request fills
 * `activityDates`, which sets the calendar's range and the `hasOrders`/`noOrders` flags. Picking a
 * calendar date scrolls to an already loaded order on that date, or else resets the counters and
 * reloads from that date. List positioning is deferred: `TimerTask`s post messages after 20 ms to
 * `FragmentHandler`, which moves the list and binds the sticky header.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.Analytics;
import app.util.DisplayUtils;
import app.util.DateUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderApi;
import com.norbeza.zhoumo.data.OrderInfo;
import app.user.UserSession;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.BookDetailActivity;
import com.norbeza.zhoumo.ui.activity.GuideWeekendActivity;
import com.norbeza.zhoumo.main.MainActivity;
import app.adapter.WeekendOrderAdapter;
import app.detail.listeners.StickyHeaderScrollListener;
import com.norbeza.zhoumo.widget.CalendarWidget;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeekendFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ApiListener,
        EventListener, RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener, CalendarWidget.OnDateChangeListener {

    /**
     * Set in `onAttach` and used for the adapter, preferences, intents, analytics and dp
     * conversions, so every later lifecycle step depends on the fragment being attached first.
     */
    Context context;

    RefreshAndLoadMoreListView listView;
    CalendarWidget calendarWidget;
    WeekendOrderAdapter adapter;
    LayoutInflater inflater;
    Bundle arguments;

    /**
     * Both are set by the timeline response and both are cleared by `resetAndReload`; both being
     * false means the timeline answer is not known yet, which `toggleCalendar` reports with a
     * "still loading" toast.
     */
    boolean noOrders = false, hasOrders = false;

    /**
     * `loadingAgo` and `loadingLater` act as a shared lock: `onLoadMore` and `onRefresh` each send
     * a request only when neither is set. The flags are cleared when an "order.list" response is
     * handled, on its error path, or by `resetAndReload`.
     */
    boolean loading = false, loadingAgo = false, loadingLater = false;
    /**
     * Running counts of orders received in each direction, sent as the offset of the next page;
     * after two full later pages the next request uses offset 60.
     */
    int laterLoaded = 0;
    int agoLoaded = 0;
    /**
     * Takes the server's count once later paging ends; while it is nonzero, each order response
     * forces the footer into its no-more state.
     */
    int totalOrderCount = 0;

    /**
     * Date strings from the timeline response, sorted by `DateUtils.sortDateStrings`;
     * `updateCalendarRange` uses the first and last entries as the calendar bounds.
     */
    ArrayList<String> activityDates = new ArrayList<String>();

    /**
     * The same pattern parses the "order_date" argument and the orders' schedule dates, and
     * formats the reference date sent to `OrderApi`.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Produces the month part of the week label, for example "3月 " for March, which `onResponse`
     * follows with the week-of-month number.
     */
    private final DateFormat monthFormat = new SimpleDateFormat("M月 ");

    /**
     * Reference date for both paging directions. It starts as today at midnight and can be
     * replaced by the "order_date" argument or by a calendar pick. `resetAndReload` resets it to
     * now unless `pendingDateChange` is set.
     */
    Calendar currentDate;

    /**
     * Used as the page limit in both requests and as the threshold that ends paging in
     * `onResponse`.
     */
    public static final int PAGE_SIZE = 30;
    public static final String DIRECTION_AGO = "ago";
    public static final String DIRECTION_LATER = "later";

    View weekendLabel;
    ImageView labelImage;
    TextView weekText;
    Rect labelRect = new Rect();
    /**
     * Stays true until the first order list is handled (or the later direction comes back empty).
     * It gates the week-label setup and keeps `toggleCalendar` from opening the calendar before
     * any data exists.
     */
    boolean firstLoad = true;
    /**
     * Read from the "smooth" argument, which defaults to true only when "order_date" parses.
     * `scrollToOrder` acts once and then clears the flag.
     */
    boolean smoothScroll;

    ImageView pullTips;
    View listFrame;

    /**
     * Built with the fragment; `Timer` threads post into it so that list changes run on the
     * handler's looper thread rather than on the timer thread.
     */
    final FragmentHandler messageHandler = new FragmentHandler(this);
    StickyHeaderScrollListener scrollController;

    /**
     * Set by `onDateChange` just before `resetAndReload`, so the reload keeps the picked date
     * instead of resetting to now; `resetAndReload` clears it.
     */
    boolean pendingDateChange;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    public StickyHeaderScrollListener getScrollController() {
        return scrollController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        final View v = inflater.inflate(R.layout.fragment_my_weekend, container,
                false);

        pullTips = (ImageView) v.findViewById(R.id.pull_to_load_tips);
        listView = (RefreshAndLoadMoreListView) v.findViewById(R.id.list);
        calendarWidget = (CalendarWidget) v.findViewById(R.id.calendarWidget);
        weekendLabel = v.findViewById(R.id.layout_weekend_label);
        int paddingbottom = 0;
        int paddingleft = DisplayUtils.dp2px(context, 15);
        int right = 0;
        int paddingtop = 0;
        // Only a 15dp left padding is applied to the floating week label; the other sides are
        // zero.
        weekendLabel.setPadding(paddingleft, paddingtop, right, paddingbottom);
        labelImage = (ImageView) weekendLabel.findViewById(R.id.img_label);
        weekText = (TextView) weekendLabel.findViewById(R.id.txt_week);
        listView.setBackgroundResource(R.color.white);
        listFrame = v.findViewById(R.id.list_frame);
        listFrame.setOnClickListener(this);

        // Time of day is zeroed; only the yyyy-MM-dd part is ever formatted for requests.
        currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        if (arguments != null) {

            // If parsing fails, `currentDate` stays today and `smoothScroll` keeps its false
            // default, so no scroll to an order happens.
            try {
                currentDate.setTime(dayFormat.parse(arguments
                        .getString("order_date")));
                smoothScroll = arguments.getBoolean("smooth", true);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // `Calendar.MONTH` is zero-based, so March logs as 2 here.
        Log.i("WeekendFragment",
                currentDate.get(Calendar.YEAR) + "-"
                        + currentDate.get(Calendar.MONTH) + "-"
                        + currentDate.get(Calendar.DATE));

        adapter = new WeekendOrderAdapter(new ArrayList<OrderInfo>(), context);
        // The scroll controller is shared by the list (as both its touch listener and extra scroll
        // listener), the sticky label views and the message handler, and later receives row info
        // through `bindSection`.
        scrollController = new StickyHeaderScrollListener(context, listView, adapter,
                weekendLabel, labelImage, weekText, messageHandler);

        listView.setAdapter(adapter);
        listView.setRefreshflag(true);
        listView.setNeedImgGetObserver(true);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnTouchListener(scrollController);
        listView.setOtherScrollListener(scrollController);
        listView.showEmptyView(true);
        // The timeline and the first order page are requested together; each response is handled
        // in its own branch of `onResponse`.
        UserSession.fetchTimeline(this);

        // The guide screen opens whenever "weekend_first" is true or missing; the preference is
        // only read here.
        SharedPreferences mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean first = mPrefs.getBoolean("weekend_first", true);
        if (first) {
            Intent intent = new Intent(context, GuideWeekendActivity.class);
            startActivity(intent);
        }

        // Starts the first page load through the list widget; it arrives as a "later" request
        // anchored on `currentDate`.
        listView.loadMore();
        return v;
    }

    @Override
    public String getPageName() {
        return "MyWeekendFragment";
    }

    public String getPageExtra() {
        return null;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        // Responses that arrive while the fragment is not added are dropped.
        if (!isAdded() || isDetached()) {
            return;
        }

        // The highlighted text builder and span are only used by the empty-state branches below.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                .getColor(R.color.main_blue));
        if ("user.timeline".equalsIgnoreCase(params.getMethod())) {
            // A failed timeline leaves `hasOrders` false and requests the timeline again.
            if (response.isError()) {
                hasOrders = false;
                UserSession.fetchTimeline(this);
            } else {
                cacheActivityDates(response.data);

                if (activityDates.size() > 0) {
                    // 如果有未来可参加的活动，更新日历
                    updateCalendarRange(activityDates);
                    hasOrders = true;
                    noOrders = false;
                } else {
                    hasOrders = false;
                    noOrders = true;
                }

                // With no activity dates, the pull-down header is hidden and refresh is disabled,
                // so no "ago" request can start.
                if (noOrders) {
                    listView.getHeadView().setVisibility(View.INVISIBLE);
                    listView.setNoRefreshFlag(true);
                }

                // 还没行程
                if (!noOrders && !loadingLater && adapter.getCount() < 1) {
                    listView.resetFootView();

                    builder.append(getString(R.string.no_join_act_has_old_order_text));
                    builder.setSpan(span, 14, 18,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    listView.setEmptyCharSequence(true, builder, R.drawable.empty_weekend);
                    startPullTipsAnimation();
                    listView.setEmptyClickListener(this);
                    emptyShown = true;
                }
            }
        } else if ("order.list".equalsIgnoreCase(params.getMethod())) {
            // The refresh listener is attached only once an order response arrives
            // (`resetAndReload` detaches it), so pull-down cannot start before the first page is
            // back.
            listView.setInitialLoading(false);
            listView.setOnRefreshListener(this);
            if (!isAdded()) {
                return;
            }
            // On failure both direction flags are cleared so the next load or refresh can be sent
            // again.
            if (response.isError()) {
                listView.showLoadFailureText(response.error, 0);
                listView.setLoadingMore(false);
                loadingLater = false;
                loadingAgo = false;
            } else {
                int count = response.data.optInt("count");
                ArrayList<OrderInfo> orders = parseOrderList(response.data);

                // Prepending shifts existing rows down by `orders.size()`, so `firstIndex` is
                // where the previous top row now sits; for example, 30 orders prepended onto 12
                // makes the old first row index 30.
                if (loadingAgo) {
                    int originCount = adapter.getCount();
                    int firstIndex = orders.size();
                    agoLoaded += orders.size();
                    adapter.prependOrders(orders);
                    adapter.computeRows();
                    listView.startRefresh();
                    adapter.notifyDataSetChanged();

                    // Older paging stops once the loaded total reaches the server count, or after
                    // a short page; for example, with a count of 45, the second page brings
                    // `agoLoaded` to 60 and hides the header.
                    if (agoLoaded >= count || count < PAGE_SIZE) {
                        listView.getHeadView().setVisibility(View.INVISIBLE);
                        listView.setNoRefreshFlag(true);
                    }

                    // The list was empty before this page, so there is nothing later to load and
                    // the footer is put into its no-more state with 18dp bottom padding.
                    if (originCount <= 0) {
                        listView.getLoadMoreFootView().setPadding(0, 0, 0,
                                DisplayUtils.dp2px(context, 18));
                        listView.setLoadMore(true);
                        listView.setNoMore(true);
                    }

                    loadingAgo = false;

                    // With an empty list before, there is no old row to keep in view, so the last
                    // prepended row is shown (5 prepended gives index 4) and no row info is bound.
                    new Timer().schedule(new MyTimerTask(originCount > 0 ? firstIndex : firstIndex - 1, originCount), 20);
                    if (adapter.getCount() <= 0) {
                        listView.setEmptyTextRes(true, R.string.no_join_act_text, R.drawable.empty_weekend);
                        listView.setEmptyClickListener(this);
                        emptyShown = true;
                    }
                } else if (loadingLater) {
                    // Nothing is loaded and the server reports zero later orders, so an empty
                    // state is shown. The early return skips the shared bookkeeping below, so both
                    // flags are cleared here.
                    if (count == 0 && adapter.getCount() == 0) {
                        // 没有历史订单、未来订单
                        listView.resetFootView();
                        if (hasOrders && !noOrders) {
                            builder.append(getString(R.string.no_join_act_has_old_order_text));
                            builder.setSpan(span, 14, 18,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            listView.setEmptyCharSequence(true, builder, R.drawable.empty_weekend);
                            startPullTipsAnimation();
                        } else {
                            builder.append(getString(R.string.no_join_act_text));
                            builder.setSpan(span, 12, 16,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            listView.setEmptyCharSequence(true, builder, R.drawable.empty_weekend);
                        }

                        listView.setEmptyClickListener(this);
                        emptyShown = true;
                        loadingLater = false;
                        firstLoad = false;
                        return;
                    }

                    laterLoaded += orders.size();
                    adapter.appendOrders(orders);
                    adapter.computeRows();
                    listView.resetFootView();
                    adapter.notifyDataSetChanged();

                    // Later paging ends once the loaded total reaches the count or the count fits
                    // in one page; a count of 30 stops after the first page.
                    if (laterLoaded >= count || count <= PAGE_SIZE) {
                        listView.getLoadMoreFootView().setPadding(0, 0, 0,
                                DisplayUtils.dp2px(context, 18));
                        listView.setLoadMore(true);
                        listView.setNoMore(true);

                        totalOrderCount = count;
                    }

                    loadingLater = false;
                    // Only when opened with arguments does a deferred scroll to the argument's
                    // "order_id" run.
                    if (arguments != null) {
                        new Timer().schedule(new MyTimerTask2(), 20);
                    }
                }
                this.loading = false;
                if (totalOrderCount != 0) {
                    listView.setNoMore(true);
                }

                if (adapter.getCount() > 0) {
                    listView.showEmptyView(false);
                }

                // On the first filled load, the label shows the month and Monday-based
                // week-of-month of the first listed order; a date in the third week of March reads
                // "3月 第3周". The `setTime` call replaces the zeroed time, which the label does not
                // use.
                if (firstLoad) {
                    if (adapter.getCount() > 0) {
                        try {
                            Date day = dayFormat.parse(adapter.getItem(0)
                                    .getSchedule().getDate());
                            Calendar firstOrderDay = Calendar.getInstance();
                            firstOrderDay.setFirstDayOfWeek(Calendar.MONDAY);
                            firstOrderDay.set(Calendar.HOUR_OF_DAY, 0);
                            firstOrderDay.set(Calendar.MINUTE, 0);
                            firstOrderDay.set(Calendar.SECOND, 0);
                            firstOrderDay.setTime(day);
                            weekText.setText(monthFormat.format(firstOrderDay
                                    .getTime()) + "第" + firstOrderDay.get(Calendar.WEEK_OF_MONTH) + "周");
                            weekendLabel.getGlobalVisibleRect(labelRect);
                            weekendLabel.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    firstLoad = false;
                }
            }
        }
    }

    /**
     * Prevents restarting the pull tips animation while it runs; it is cleared when the animation
     * ends, on refresh, and on reset.
     */
    boolean tipsAnimating = false;

    private void startPullTipsAnimation() {
        if (!tipsAnimating) {
            Animation pullToLoadAnim = AnimationUtils.loadAnimation(context, R.anim.pull_to_load_anim);
            pullToLoadAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pullTips.setAnimation(null);
                    pullToLoadAnim.setAnimationListener(null);
                    tipsAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            pullTips.startAnimation(pullToLoadAnim);
            tipsAnimating = true;
        }
    }

    boolean emptyShown = false;

    /**
     * Each element of the response's "list" array becomes one `OrderInfo`, in server order.
     */
    private ArrayList<OrderInfo> parseOrderList(JSONObject response) {
        ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
        JSONArray jOrders = response.optJSONArray("list");
        int size = jOrders.length();
        for (int i = 0; i < size; i++) {
            JSONObject jOrder = jOrders.optJSONObject(i);
            OrderInfo order = new OrderInfo(jOrder);
            orders.add(order);
        }
        return orders;
    }

    /**
     * Linear search by order id. The position is shifted past the header views and placed 64dp
     * below the top. The flag is cleared only when a match is found, so a later call can still
     * scroll.
     */
    private void scrollToOrder(long orderId) {
        if (smoothScroll) {
            ArrayList<OrderInfo> orders = adapter.getItems();
            int size = orders.size();
            for (int i = 0; i < size; i++) {
                if (orderId == orders.get(i).getId()) {
                    listView.setSelectionFromTop(i
                                    + listView.getHeaderViewsCount(),
                            DisplayUtils.dp2px(context, 64));
                    smoothScroll = false;
                    break;
                }
            }
        }
    }

    /**
     * Sets the calendar range from the week of the first activity date to 27 days after the Monday
     * of the last date's week, which is the Sunday three weeks after that week. The first activity
     * date becomes the selected date.
     */
    private void updateCalendarRange(ArrayList<String> activityDates) {
        if (activityDates.isEmpty()) {
            return;
        }

        // The listener is detached while the range and date are set, so setDate cannot reach
        // onDateChange, which would hide the calendar and reload.
        calendarWidget.setOnDateChangeListener(null);

        String[] firstDate = activityDates.get(0).split("-");
        String[] lastDate = activityDates.get(activityDates.size() - 1).split(
                "-");

        Calendar cwFirst = Calendar.getInstance();
        cwFirst.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar cwLast = Calendar.getInstance();
        cwLast.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar currentDate = null;
        try {
            cwFirst.setTime(dayFormat.parse(firstDate[0] + "-" + firstDate[1]
                    + "-" + firstDate[2]));
            // This local `currentDate` shadows the field and is cloned before `cwFirst` is moved
            // back to Monday, so the selection keeps the real first activity date.
            currentDate = (Calendar) cwFirst.clone();
            cwFirst.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Log.i("Weekend-cw-f", dayFormat.format(cwFirst.getTime()));
            Log.i("Weekend-cw-f-Str", firstDate[0] + "-" + firstDate[1] + "-"
                    + "01");
            cwLast.setTime(dayFormat.parse(lastDate[0] + "-" + lastDate[1]
                    + "-" + lastDate[2]));
            cwLast.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cwLast.add(Calendar.DATE, 27);
            Log.i("Weekend-cw-l", dayFormat.format(cwLast.getTime()));
            Log.i("Weekend-cw-l-Str", lastDate[0] + "-" + lastDate[1] + "-"
                    + "01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarWidget.setMinDate(cwFirst.getTimeInMillis());
        calendarWidget.setMaxDate(cwLast.getTimeInMillis());
        calendarWidget.setDate(currentDate, false, true, true);
        calendarWidget.setOnDateChangeListener(this);
        calendarWidget.setActivityDates(activityDates);
    }

    @Override
    public void onDateChange(CalendarWidget widget, Calendar date) {
        if (calendarWidget.getVisibility() != View.GONE) {
            Analytics.onEvent(context,
                    "myweekend.calendar.date.click", new Analytics.AnalyticsListener() {
                                @Override
                                public HashMap<String, String> getExtras() {
                                    return null;
                                }
                            }
            );
            calendarWidget.setVisibility(View.GONE);
            String finalDate = dayFormat.format(date.getTime());
            if (!scrollToDate(finalDate)) {
                currentDate = (Calendar) date.clone();
                pendingDateChange = true;
                resetAndReload();
            }
        }
    }

    /**
     * Resets the controller's vertical delta, then finds the first loaded order on the given date.
     * Row info index 1 decides the top offset: 10dp when it equals 1, 112dp otherwise. It returns
     * false when no loaded order has that date.
     */
    private boolean scrollToDate(String dateString) {
        if (scrollController.getDeltaY() != 0) {
            scrollController.setDeltaY(0);
        }
        ArrayList<OrderInfo> orders = adapter.getItems();
        int size = orders.size();
        for (int i = 0; i < size; i++) {
            if (dateString.equals(orders.get(i).getSchedule().getDate())) {
                if (adapter.getRowInfo(i)[1] != 1) {
                    new Timer().schedule(new MyTimerTask3(i), 20);
                } else {
                    new Timer().schedule(new MyTimerTask4(i), 20);
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_frame) {
            calendarWidget.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            scrollController.showHeaderTags();
        } else {
            if (context instanceof MainActivity) {
                ((MainActivity) context).onBackPressed();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ArrayList<OrderInfo> orders = adapter.getItems();
        // List positions include header views. The bound checks reject header rows and the
        // load-more footer.
        position = position - listView.getHeaderViewsCount();

        if (orders.size() > 0 && position >= 0 && position < orders.size()) {

            final long orderId = orders.get(position).getId();
            Analytics.onEvent(context,
                    "myweekend.order.click", new Analytics.AnalyticsListener() {
                        @Override
                        public HashMap<String, String> getExtras() {
                            HashMap<String, String> extras = new HashMap<String, String>();
                            extras.put("order_id", String.valueOf(orderId));
                            return extras;
                        }
                    });

            Intent intent = new Intent(context, BookDetailActivity.class);

            if (orders.get(position).getCost() == 0.0) {
                intent.putExtra("is_free", 1);
                intent.putExtra("need_pay", 0);
            } else if (orders.get(position).getStatus() == 2) {
                intent.putExtra("need_pay", 0);
                intent.putExtra("need_send", 1);
            }
            intent.putExtra("order_id", orderId);
            startActivityForResult(intent, 10);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 11 && data != null) {
            long orderId = data.getLongExtra("order_id", -1);
            int status = data.getIntExtra("status", -1);

            ArrayList<OrderInfo> orders = adapter.getItems();
            for (OrderInfo order : orders) {
                if (orderId == order.getId()) {
                    order.setStatus(status);
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens only after the timeline reported dates and the first page is handled. Opening cancels
     * any touch gesture in progress on the list and shows the frame overlay, which catches taps
     * that close the calendar.
     */
    public void toggleCalendar() {
        if (hasOrders && !firstLoad) {
            if (calendarWidget.getVisibility() == View.GONE) {
                calendarWidget.setVisibility(View.VISIBLE);

                MotionEvent cancelEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                listView.dispatchTouchEvent(cancelEvent);
                listFrame.setVisibility(View.VISIBLE);
            } else {
                calendarWidget.setVisibility(View.GONE);
                listFrame.setVisibility(View.GONE);
                scrollController.showHeaderTags();
            }
        } else {
            if (noOrders) {
                Toast.makeText(context, "您现在还没有任何行程",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "正在加载行程表，请稍后再试～",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Fetches the next later page from `currentDate`, using `laterLoaded` as the offset.
        if (!loadingLater && !loadingAgo) {
            OrderApi.getOrderList(dayFormat.format(currentDate.getTime()),
                    DIRECTION_LATER, PAGE_SIZE, laterLoaded, this);
            Log.i("WeekendRequest", dayFormat.format(currentDate.getTime()));
            loading = true;
            loadingLater = true;
        }
    }

    @Override
    public void onRefresh() {
        // Fetches the next older page and stops the pull tips animation, since the user has now
        // pulled.
        if (!loadingAgo && !loadingLater) {
            OrderApi.getOrderList(dayFormat.format(currentDate.getTime()),
                    DIRECTION_AGO, PAGE_SIZE, agoLoaded, this);
            loading = true;
            loadingAgo = true;

            if (tipsAnimating) {
                pullTips.getAnimation().setAnimationListener(null);
                pullTips.clearAnimation();
                tipsAnimating = false;
            }
        }
    }

    /**
     * Clears paging state and items, refetches the timeline, and restarts the later load with
     * refresh detached until the first response. `pendingDateChange` must be read before it is
     * cleared at the end, or the picked date would be lost.
     */
    public void resetAndReload() {
        loadingLater = false;
        loadingAgo = false;
        if (calendarWidget.getVisibility() == View.VISIBLE) {
            calendarWidget.setVisibility(View.GONE);
        }
        if (!pendingDateChange) {
            currentDate = Calendar.getInstance();
        }
        laterLoaded = 0;
        agoLoaded = 0;
        totalOrderCount = 0;
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        hasOrders = false;
        noOrders = false;

        UserSession.fetchTimeline(this);
        listView.getHeadView().setVisibility(View.VISIBLE);
        listView.setOnRefreshListener(null);
        listView.setNoRefreshFlag(false);
        listView.setNoMore(false);
        listView.setInitialLoading(true);
        listView.showEmptyView(true);
        listView.loadMore();
        weekendLabel.setVisibility(View.INVISIBLE);
        pendingDateChange = false;

        if (tipsAnimating) {
            pullTips.getAnimation().setAnimationListener(null);
            pullTips.clearAnimation();
            tipsAnimating = false;
        }

        if (emptyShown) {
            listView.setEmptyClickListener(null);
        }
    }

    /**
     * The list is cleared before parsing, so a response without a "list" array leaves it empty.
     */
    private void cacheActivityDates(JSONObject data) {
        activityDates.clear();
        try {
            JSONArray dates = data.getJSONArray("list");
            int dataLength = dates.length();
            for (int i = 0; i < dataLength; i++) {
                activityDates.add(dates.optString(i));
            }
            DateUtils.sortDateStrings(activityDates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShow() {
        EventBus.getInstance().subscribe(this,
                "review_changed",
                "order_deleted");

    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this,
                "review_changed",
                "order_deleted");

    }

    @Override
    public void onEvent(BusEvent event) {
        if ("review_changed".equalsIgnoreCase(event.name)) {
            OrderInfo order = (OrderInfo) event.payload;
            adapter.addItem(order);
        } else if ("order_deleted".equalsIgnoreCase(event.name)) {
            long oderId = Long.valueOf(event.payload.toString());
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (oderId == adapter.getItem(i).getId()) {
                    adapter.removeItemAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the `Timer` thread and posts message 0: the row index goes in `arg1`, and row info
     * is attached only when the list was not empty before the prepend.
     */
    private class MyTimerTask extends TimerTask {
        int originCount;
        int firstIndex;

        public MyTimerTask(int firstIndex, int originCount) {
            this.originCount = originCount;
            this.firstIndex = firstIndex;
        }

        @Override
        public void run() {
            Message message = messageHandler.obtainMessage(0, firstIndex, 0, originCount > 0 ? adapter.getRowInfo(firstIndex) : null);
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Posts message 3 for `scrollToDate` with a 112dp top offset in `arg2`.
     */
    private class MyTimerTask3 extends TimerTask {
        int idx;

        public MyTimerTask3(int idx) {
            this.idx = idx;
        }

        @Override
        public void run() {
            Message message = messageHandler.obtainMessage(3, idx, 112, adapter.getRowInfo(idx));
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Posts message 3 for `scrollToDate` with a 10dp top offset in `arg2`.
     */
    private class MyTimerTask4 extends TimerTask {
        int idx;

        public MyTimerTask4(int idx) {
            this.idx = idx;
        }

        @Override
        public void run() {
            Message message = messageHandler.obtainMessage(3, idx, 10, adapter.getRowInfo(idx));
            messageHandler.sendMessage(message);
        }
    }


    /**
     * Posts message 1 carrying the argument's "order_id" boxed as a `Long` (0 when absent), which
     * `scrollToOrder` compares against loaded ids.
     */
    private class MyTimerTask2 extends TimerTask {

        public MyTimerTask2() {
        }

        @Override
        public void run() {
            Message message = messageHandler.obtainMessage(1, arguments.getLong("order_id", 0));
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep it alive. Messages 0 and 3
     * scroll to `arg1` plus the header count, at 64dp or at `arg2` dp from the top, then bind row
     * info when present. Message 1 scrolls to an order id, and message 2 only binds row info.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<MyWeekendFragment> fragmentRef;

        public FragmentHandler(MyWeekendFragment fragment) {
            fragmentRef = new WeakReference<MyWeekendFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWeekendFragment fragment = fragmentRef.get();
            // Messages arriving after the fragment has been collected are dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    fragment.listView.setSelectionFromTop(msg.arg1
                                    + fragment.listView.getHeaderViewsCount(),
                            DisplayUtils.dp2px(fragment.getActivity(), 64));
                    if (msg.obj != null) {
                        fragment.getScrollController().bindSection((int[]) msg.obj);
                    }
                    break;
                case 1:
                    fragment.scrollToOrder((Long) msg.obj);
                    break;
                case 2:
                    fragment.getScrollController().bindSection((int[]) msg.obj);
                    break;
                case 3:
                    fragment.listView.setSelectionFromTop(msg.arg1
                                    + fragment.listView.getHeaderViewsCount(),
                            DisplayUtils.dp2px(fragment.getActivity(), msg.arg2));
                    if (msg.obj != null) {
                        fragment.getScrollController().bindSection((int[]) msg.obj);
                    }
                    break;
            }
        }
    }

}
