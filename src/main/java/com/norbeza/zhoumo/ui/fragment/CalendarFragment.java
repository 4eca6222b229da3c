/*
 * Shows the activities for one chosen day in a paged list, filtered by genre and ordered by a sort
 * option, with a pop-out calendar and two drop-down popups above the list. onViewCreated binds the
 * views and sets the starting state: today at midnight, genre "0" and sort "multi_dimension". It
 * also wires the list to this fragment. loadData then installs the calendar's minimum date and
 * refreshes the list. Each refresh clears the adapter, and each load-more asks calendarLoader for
 * 15 items from the adapter's current count, using selectedDate, listParam.sort and
 * listParam.genre_id. The popup and list listener classes reach this state through the public
 * fields and static accessors.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.ui.BaseLazyFragment;
import com.norbeza.zhoumo.widget.CalendarWidget;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import app.local.FilterHelper;
import app.adapter.ActListAdapter;
import app.adapter.TextAdapter;
import app.discover.listeners.CalendarDataCallback;
import app.discover.listeners.CalendarFilterDismissListener;
import app.discover.listeners.CalendarGenreItemClickListener;
import app.discover.listeners.CalendarRecycleListener;
import app.discover.listeners.CalendarSortDismissListener;
import app.discover.listeners.CalendarSortItemClickListener;
import app.ui.listeners2.SpinnerPopupWindow;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.util.StringUtils;
import app.util.ViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends BaseLazyFragment implements View.OnClickListener,
        RefreshAndLoadMoreListView.OnRefreshListener, CalendarWidget.OnDateChangeListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener, EventListener {
    /**
     * Genre filters behind the classified popup; null until setupClassifiedPopup runs.
     */
    public ArrayList<Filter> filters;
    public ActListAdapter adapter;
    /**
     * Built lazily: it is null until FilterHelper was ready in onViewCreated or the genre header
     * is first tapped.
     */
    public SpinnerPopupWindow classifiedPopup;
    public TextAdapter<Filter> filterAdapter;
    /**
     * Created in onViewCreated before it has any items; setupSortPopup fills it, then fills it
     * again on each "filter_refreshed" event.
     */
    public SpinnerPopupWindow sortPopup;
    public ActRepository calendarLoader;
    public ListParam listParam;
    public boolean firstLoad = true;
    /**
     * The day sent with every page request; it starts as today in the yyyy-MM-dd form of
     * dateFormat and is replaced in onDateChange.
     */
    public String selectedDate;
    public RelativeLayout allClassifiedLayout;
    public TextView spinnerText;
    public RefreshAndLoadMoreListView actList;
    public View sortBackground;

    public RelativeLayout calendarLayout;
    public CalendarWidget calendarWidget;
    public TextView dateText;
    public View line;
    public ImageView dropIcon;
    public ImageView downIcon;
    public LinearLayout headLayout;
    public View classifiedBackground;
    public View firstLine;
    public View calBackground;

    /**
     * Today at midnight; used as the calendar widget's minimum date and as the first date shown in
     * dateText.
     */
    public Calendar calendar;
    public DateFormat dateFormat;

    /**
     * Copies the intent's extras into the arguments, or uses an empty Bundle when there are none,
     * so getArguments() is never null for this fragment.
     */
    public static CalendarFragment newInstance(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(extras);
        return fragment;
    }


    /**
     * Hides the calendar and its backdrop and resets the arrow and date text to the neutral
     * collapsed colours, whatever the current theme is.
     */
    private void collapseCalendar(){
        calendarWidget.setVisibility(View.GONE);
        calBackground.setVisibility(View.GONE);
        downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
        dateText.setTextColor(getResources().getColor(R.color.main_tips2));
    }

    /**
     * Needs calendar from onViewCreated, which is why loadData calls it and onViewCreated does
     * not; only the red theme swaps in a different selection marker.
     */
    private void setupCalendar() {
        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            calendarWidget.setSelectedDateVerticalBar(getResources().getDrawable(R.drawable.circle_date_bg_red));
        }
        calendarWidget.setMinDate(calendar.getTimeInMillis());
        calendarWidget.setOnDateChangeListener(this);
    }

    /**
     * Keeps the genre list in filters as well as in the adapter, because getFilters hands that
     * same list to the listener classes.
     */
    private void setupClassifiedPopup() {
        filters = FilterHelper.getGenreFilters();
        filterAdapter = new TextAdapter<>(getActivity());
        filterAdapter.replaceItems(filters);

        classifiedPopup = new SpinnerPopupWindow(getActivity());
        classifiedPopup.setAdapter(filterAdapter);
        classifiedPopup.setItemClickListener(new CalendarGenreItemClickListener(this));
        classifiedPopup.setOnDismissListener(new CalendarFilterDismissListener(this));
    }

    /**
     * Builds a new adapter on every call, and it can run again on each "filter_refreshed". The
     * click listener gets the item list and the dismiss listener gets the adapter, so both work on
     * the newest copy.
     */
    private void setupSortPopup() {
        List<Filter> items = FilterHelper.getSortFilters();
        TextAdapter<Filter> adapter = new TextAdapter<>(getActivity());
        adapter.replaceItems(items);
        sortPopup.setAdapter(adapter);
        sortPopup.setItemClickListener(new CalendarSortItemClickListener(this, items));
        sortPopup.setOnDismissListener(new CalendarSortDismissListener(this, adapter));
    }

    /**
     * Builds the popup on first use and then sizes it. Rows count as 44dp, and the height is
     * capped at 70% of the screen only when the rows would be taller than that cap.
     */
    private void showClassifiedPopup() {
        if (classifiedPopup == null) {
            setupClassifiedPopup();
        }
        classifiedPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int itemHeight = DisplayUtils.dipToPx(getActivity(), 44.0F);
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);

        // Example: at density 2.0 a row is 88px; on a 1920px screen the cap is 1344px. Sixteen
        // genres need 1408px and get the cap, while ten need 880px and leave the height as it was.
        if (filterAdapter.getCount() * itemHeight > maxHeight) {
            classifiedPopup.setHeight(maxHeight);
        }
        classifiedPopup.showAsDropDown(line);
    }


    /**
     * Overwrites genre_id on every call, but adds source only when the parent did not already set
     * one. listParam is created in onViewCreated, so this needs the view to exist.
     */
    @Override
    public JSONObject getExtraParams() {
        JSONObject extraParams = super.getExtraParams();
        if (extraParams == null) {
            extraParams = new JSONObject();
        }
        try {
            extraParams.put("genre_id", listParam.genre_id);
            if(!extraParams.has("source"))
                extraParams.put("source", "activity_calendar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraParams;
    }

    /**
     * The order matters: setupCalendar reads calendar, which onViewCreated sets, and the refresh
     * must come after the listeners are attached there.
     */
    @Override
    public void loadData() {
        markLoaded();
        firstLoad = true;
        setupCalendar();
        actList.refresh();
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Sends an analytics event with isfold set to "1" each time the sort popup opens from the
     * menu.
     */
    public void showSortPopup() {
        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.showAsDropDown(firstLine);

        HashMap<String, String> attrs = new HashMap<>(1);
        attrs.put("isfold", "1");
        AnalyticsTracker.trackEvent("calendar.activitylist.sort.click", attrs);
    }

    /**
     * The subscription lasts only while the fragment is shown, so a filter refresh that happens
     * while it is hidden does not rebuild the sort popup.
     */
    @Override
    public void onShow() {
        super.onShow();
        EventBus.getInstance().subscribe(this, "filter_refreshed");
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getInstance().unsubscribe(this, "filter_refreshed");
    }

    /**
     * Four ids reach here. The genre header opens its popup, both backdrops collapse the calendar,
     * and the date header toggles the calendar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.all_classified:
                collapseCalendar();
                // Raising the backdrop first lets it cover the list while the genre popup is open.
                classifiedBackground.bringToFront();
                classifiedBackground.setVisibility(View.VISIBLE);
                showClassifiedPopup();

                if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                    dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_up_red));
                    spinnerText.setTextColor(getResources().getColor(R.color.main_red));
                } else {
                    dropIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_up_blue));
                    spinnerText.setTextColor(getResources().getColor(R.color.main_blue));
                }

                break;
            case R.id.cal_background:
            case R.id.sort_background:
                collapseCalendar();
                break;
            case R.id.calendar:
                // isShown is true only when the widget and all of its parents are visible, so a
                // hidden parent also sends this branch to expand.
                if(calendarWidget.isShown()){
                    collapseCalendar();
                }else{
                    calendarWidget.setVisibility(View.VISIBLE);
                    calBackground.setVisibility(View.VISIBLE);
                    // The backdrop is raised before the widget, so the widget ends up on top of
                    // it.
                    calBackground.bringToFront();
                    calendarWidget.bringToFront();
                    if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                        downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_up_red));
                        dateText.setTextColor(getResources().getColor(R.color.main_red));
                    } else {
                        downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_up_blue));
                        dateText.setTextColor(getResources().getColor(R.color.main_blue));
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected calls,
        // and the sort menu entry never appears.
        setHasOptionsMenu(true);
        // The loader is created here, before any view exists, so onLoadMore always has one.
        calendarLoader = new ActivityRequests();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_calendar, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sort entry opens the sort popup and collapses the calendar the same way
        // collapseCalendar does. It then raises sortBackground so that a tap outside the popup
        // lands on it.
        if (item.getItemId() == R.id.menu_text1) {
            showSortPopup();
            calendarWidget.setVisibility(View.GONE);
            calBackground.setVisibility(View.GONE);
            sortBackground.bringToFront();
            sortBackground.setVisibility(View.VISIBLE);
            downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
            dateText.setTextColor(getResources().getColor(R.color.main_tips2));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host's menu may not contain menu_text1, so the entry is only changed when it is
        // found.
        MenuItem filterMenu = menu.findItem(R.id.menu_text1);
        if (filterMenu != null) {
            filterMenu.setVisible(true);
            filterMenu.setTitle("排序");
        }
    }

    /**
     * Clearing the adapter first makes the following load-more start again at offset 0.
     */
    @Override
    public void onRefresh() {
        actList.setFootNoMore(false);
        adapter.clearItems();
        actList.loadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allClassifiedLayout = (RelativeLayout) view.findViewById(R.id.all_classified);
        spinnerText = (TextView) view.findViewById(R.id.spinner_text);
        actList = (RefreshAndLoadMoreListView) view.findViewById(R.id.act_list);
        sortBackground = view.findViewById(R.id.sort_background);
        calBackground = view.findViewById(R.id.cal_background);
        calendarLayout = (RelativeLayout) view.findViewById(R.id.calendar);
        calendarWidget = (CalendarWidget) view.findViewById(R.id.calendarWidget);
        dateText = (TextView) view.findViewById(R.id.date);
        line = view.findViewById(R.id.line);
        dropIcon = (ImageView) view.findViewById(R.id.drop_icon);
        downIcon = (ImageView) view.findViewById(R.id.down_icon);
        headLayout = (LinearLayout) view.findViewById(R.id.head_layout);
        classifiedBackground = view.findViewById(R.id.classified_background);
        firstLine = view.findViewById(R.id.first_line);

        // Asks the host to rebuild its menu, so onPrepareOptionsMenu runs again for this fragment.
        getActivity().invalidateOptionsMenu();
        ViewHelper.setClickListenerByIds(view, this, new int[]{R.id.sort_background});

        listParam = new ListParam();
        sortPopup = new SpinnerPopupWindow(getActivity());

        // If the filters are not ready yet, neither popup is filled here. The sort popup waits for
        // "filter_refreshed" while the fragment is shown, and the genre popup is built on its
        // first tap.
        if (FilterHelper.initialized) {
            setupSortPopup();
            setupClassifiedPopup();
        } else {
            FilterHelper.init();
        }

        // Locale.CHINA fixes the digits and separators of the yyyy-MM-dd strings that are shown
        // and sent with requests.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        try {
            // Formatting to yyyy-MM-dd and parsing back resets the milliseconds as well, so
            // calendar holds the exact start of the day.
            calendar.setTime(dateFormat.parse(dateFormat.format(calendar.getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Defaults for the first request: genre "0" and the multi_dimension sort.
        listParam.genre_id = "0";
        listParam.sort = "multi_dimension";
        selectedDate = dateFormat.format(calendar.getTime());

        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down_red));
            dateText.setTextColor(getResources().getColor(R.color.main_red));
        } else {
            downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down_blue));
            dateText.setTextColor(getResources().getColor(R.color.main_blue));
        }
        dateText.setText(dateFormat.format(calendar.getTime()));

        adapter = new ActListAdapter(getActivity());

        actList.setAdapter(adapter);
        actList.setOnItemClickListener(adapter);
        // The recycler listener gets this fragment so it can reach the list's state.
        actList.setRecyclerListener(new CalendarRecycleListener(this));

        allClassifiedLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        calBackground.setOnClickListener(this);
        actList.setOnRefreshListener(this);
        actList.setOnLoadMoreListener(this);
        actList.setNeedImgGetObserver(true);
        // Load-more stays on because every page after the first is fetched through onLoadMore.
        actList.setLoadMore(true);
    }

    @Override
    public View getScrollableView() {
        return actList;
    }


    /**
     * Stores the picked day as selectedDate and shows it, collapses the calendar the same way
     * collapseCalendar does, then resets the adapter and refreshes so the list reloads for that
     * day.
     */
    @Override
    public void onDateChange(CalendarWidget calendarWidget, Calendar calendar) {
        AnalyticsTracker.trackEvent("calendar.date.changed", null);
        selectedDate = StringUtils.formatCalendarDate(calendar);
        dateText.setText(selectedDate);
        calendarWidget.setVisibility(View.GONE);
        calBackground.setVisibility(View.GONE);
        downIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
        dateText.setTextColor(getResources().getColor(R.color.main_tips2));
        actList.setAdapter(adapter);
        actList.refresh();
    }

    @Override
    public void onLoadMore() {
        // Recreates listParam if it is missing, so the sort and genre reads below do not fail on a
        // null listParam.
        if (listParam == null) {
            listParam = new ListParam();
        }
        // The offset is the number of rows already loaded and the page size is 15, so after two
        // full pages the next request starts at 30. genre_id must hold a number, or
        // Integer.valueOf throws NumberFormatException.
        calendarLoader.getCalendarActivity(getActivity(), adapter.getCount(), 15, listParam.sort,
                selectedDate, Integer.valueOf(listParam.genre_id), new CalendarDataCallback(this));
    }

    // Accessors used by the popup and list listener classes.
    public static ArrayList getFilters(CalendarFragment unit) {
        return unit.filters;
    }

    public static ActListAdapter getListAdapter(CalendarFragment unit) {
        return unit.adapter;
    }

    public static SpinnerPopupWindow getSortPopup(CalendarFragment unit) {
        return unit.sortPopup;
    }

    /**
     * Only "filter_refreshed" is handled, and it rebuilds only the sort popup; an existing genre
     * popup keeps its old list.
     */
    @Override
    public void onEvent(BusEvent event) {
        if("filter_refreshed".equals(event.name)){
            setupSortPopup();
        }
    }
}
