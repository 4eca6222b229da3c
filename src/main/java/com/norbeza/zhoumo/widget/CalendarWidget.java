/*
 * The widget holds the range, the activity days and the listener. The nested adapter reads these
 * on every call, so first(), last(), getCount() and getItem() are recomputed each time and never
 * cached. Setters that change what is drawn go through refreshQuietly, which raises
 * ignoreNextChange before it notifies the adapter; selectDate notifies without raising it. Every
 * date kept or compared is truncated to local midnight by dayOf, so equality and before/after
 * checks work on whole days. The static accessors expose the flag, the listener and the adapter to
 * outside code.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.ui.listeners2.CalendarDataObserver;

/**
 * Date picker of the calendar list, the booking sheet, my weekend and the React booking page: a row of weekday
 * names over a grid of weeks (Monday first) from the week of the minimum date to the week of the maximum date.
 * With activity dates set ("yyyy-MM-dd"), only those days can be picked; otherwise every day in the range can.
 * Picking or selecting a day tells the date change listener through the adapter's data observer
 * (CalendarDataObserver); range and date-list changes are flagged so that they do not.
 */
public class CalendarWidget extends LinearLayout implements AdapterView.OnItemClickListener {

    /** Told of the picked date. */
    public interface OnDateChangeListener {
        void onDateChange(CalendarWidget view, Calendar calendar);
    }

    /** With no maximum set, the range ends this many days after the minimum. */
    public static final int DEFAULT_RANGE_DAYS = 90;

    /**
     * Formats a grid day into the same "yyyy-MM-dd" form as the activityDates strings, so set
     * membership can be tested. Locale.CHINA fixes the digits that are produced.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public Calendar minDate;
    public Calendar maxDate;
    /**
     * Null or empty means every day in the range is pickable. The set is a HashSet copy, so later
     * changes to the caller's list do not reach it.
     */
    public Set<String> activityDates;
    public Drawable selectedDateVerticalBar = new ColorDrawable(0xFF2D9CDB);
    public OnDateChangeListener dateChangeListener;
    /**
     * Raised by refreshQuietly just before it notifies the adapter; selectDate leaves it as it is.
     */
    public boolean ignoreNextChange;
    public CalendarAdapter calendarAdapter;
    public GridView grid;

    public CalendarWidget(Context context) {
        this(context, null);
    }

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        // The header is Monday first, matching first(), which moves the grid's start back to a
        // Monday.
        String[] names = {"一", "二", "三", "四", "五", "六", "日"};
        for (String name : names) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF999999);
            // Zero width with weight 1 gives seven equal columns, which line up with the grid's
            // seven columns.
            header.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setOnItemClickListener(this);
        calendarAdapter = new CalendarAdapter(this);
        // The observer is registered before any notify, so it sees every notifyDataSetChanged,
        // including the ones from refreshQuietly and selectDate.
        calendarAdapter.registerDataSetObserver(new CalendarDataObserver(this));
        grid.setAdapter(calendarAdapter);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static boolean ignoresNextChange(CalendarWidget widget) {
        return widget.ignoreNextChange;
    }

    public static void setIgnoreNextChange(CalendarWidget widget, boolean ignore) {
        widget.ignoreNextChange = ignore;
    }

    public static OnDateChangeListener dateChangeListenerOf(CalendarWidget widget) {
        return widget.dateChangeListener;
    }

    public static CalendarAdapter calendarAdapterOf(CalendarWidget widget) {
        return widget.calendarAdapter;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    public void setSelectedDateVerticalBar(Drawable drawable) {
        selectedDateVerticalBar = drawable;
        refreshQuietly();
    }

    public void setMinDate(long millis) {
        // Truncated to midnight so that isPickable's before/after checks and positionOf's day
        // count treat the minimum as a whole day.
        minDate = dayOf(millis);
        refreshQuietly();
    }

    public void setMaxDate(long millis) {
        maxDate = dayOf(millis);
        refreshQuietly();
    }

    /** Days ("yyyy-MM-dd") that can be picked; null or empty makes every day of the range pickable. */
    public void setActivityDates(List<String> dates) {
        activityDates = dates == null ? null : new HashSet<String>(dates);
        refreshQuietly();
    }

    public void clearSelection() {
        // Clearing goes through refreshQuietly, so unlike selectDate it raises ignoreNextChange.
        calendarAdapter.selected = null;
        refreshQuietly();
    }

    /** Selects the day, scrolls to it when center is set, and tells the listener. */
    public void selectDate(Calendar date, boolean animate, boolean center) {
        if (date == null) {
            return;
        }
        // getView matches the selection by exact millis, so the selection must be a midnight. For
        // example, 15:30 on the 10th is stored as the 10th at 00:00, which equals getItem for that
        // cell.
        calendarAdapter.selected = dayOf(date.getTimeInMillis());
        if (center) {
            // A day outside the grid gives -1. Nothing is scrolled, but the day is still stored as
            // selected and the adapter is notified.
            int position = calendarAdapter.positionOf(calendarAdapter.selected);
            if (position >= 0) {
                if (animate) {
                    grid.smoothScrollToPosition(position);
                } else {
                    grid.setSelection(position);
                }
            }
        }
        calendarAdapter.notifyDataSetChanged();
    }

    /** Like selectDate; with select false the day is only scrolled to. */
    public void setDate(Calendar date, boolean animate, boolean center, boolean select) {
        if (date == null) {
            return;
        }
        if (select) {
            selectDate(date, animate, center);
        } else {
            // Scrolling only: this branch always jumps with setSelection and ignores animate and
            // center.
            int position = calendarAdapter.positionOf(dayOf(date.getTimeInMillis()));
            if (position >= 0) {
                grid.setSelection(position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Calendar day = calendarAdapter.getItem(position);
        // Taps on unpickable days are ignored. A pick needs no scrolling because the tapped cell
        // is already on screen.
        if (calendarAdapter.isPickable(day)) {
            selectDate(day, false, false);
        }
    }

    /** Redraws the grid without telling the listener. */
    public void refreshQuietly() {
        ignoreNextChange = true;
        calendarAdapter.notifyDataSetChanged(); // CalendarDataObserver clears the flag
    }

    /**
     * Uses the default time zone, so midnight means local midnight.
     */
    public static Calendar dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The days of the grid, Monday of the first week to Sunday of the last. */
    public static class CalendarAdapter extends BaseAdapter {
        public final CalendarWidget widget;
        public Calendar selected;

        public CalendarAdapter(CalendarWidget widget) {
            this.widget = widget;
        }

        /** The selected day. */
        public Calendar getCalendar() {
            return selected == null ? null : (Calendar) selected.clone();
        }

        public Calendar first() {
            Calendar c = widget.minDate != null ? (Calendar) widget.minDate.clone() : dayOf(System.currentTimeMillis());
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 gives the days
            // since Monday. Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            c.add(Calendar.DATE, -back);
            return c;
        }

        public Calendar last() {
            Calendar c;
            if (widget.maxDate != null) {
                c = (Calendar) widget.maxDate.clone();
            } else {
                // With no maximum, the end is the minimum (or today) plus DEFAULT_RANGE_DAYS.
                c = widget.minDate != null ? (Calendar) widget.minDate.clone() : dayOf(System.currentTimeMillis());
                c.add(Calendar.DATE, DEFAULT_RANGE_DAYS);
            }
            // (8 - d) % 7 gives the days up to Sunday. Sunday (1) gives 0, Monday (2) gives 6 and
            // Saturday (7) gives 1.
            int forward = (8 - c.get(Calendar.DAY_OF_WEEK)) % 7;
            c.add(Calendar.DATE, forward);
            return c;
        }

        public int positionOf(Calendar day) {
            // Rounding to whole days absorbs a 23- or 25-hour daylight-saving day. For example, 2
            // days plus 1 hour is 2.04 days and becomes 2. Days before first() or past the last
            // cell give -1.
            long days = Math.round((day.getTimeInMillis() - first().getTimeInMillis()) / 86400000.0);
            return days < 0 || days >= getCount() ? -1 : (int) days;
        }

        public boolean isPickable(Calendar day) {
            // minDate and maxDate are midnights, so the minimum and maximum days themselves pass
            // these checks.
            if (widget.minDate != null && day.before(widget.minDate)) {
                return false;
            }
            if (widget.maxDate != null && day.after(widget.maxDate)) {
                return false;
            }
            if (widget.activityDates != null && !widget.activityDates.isEmpty()) {
                return widget.activityDates.contains(widget.dayFormat.format(day.getTime()));
            }
            return true;
        }

        @Override
        public int getCount() {
            // The count is inclusive of both ends. Monday to the Sunday six days later gives 6 + 1
            // = 7 cells, and because first() is a Monday and last() a Sunday, the count is a
            // multiple of 7.
            long days = Math.round((last().getTimeInMillis() - first().getTimeInMillis()) / 86400000.0);
            return (int) Math.max(0, days + 1);
        }

        @Override
        public Calendar getItem(int position) {
            Calendar c = first();
            // A new Calendar is built on each call, so callers such as onItemClick can keep or
            // change it.
            c.add(Calendar.DATE, position);
            return c;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells keep the state of their previous day, so background, colour and text
            // are all set again below.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            Calendar day = getItem(position);
            int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            // The first of each month shows its month number with "月" in place of the day. For
            // example, March 1 has MONTH 2, which shows as "3月".
            tv.setText(dayOfMonth == 1 ? (day.get(Calendar.MONTH) + 1) + "月" : String.valueOf(dayOfMonth));
            // An exact millis match is enough because both the grid days and the selection are
            // midnights from dayOf.
            boolean isSelected = selected != null && selected.getTimeInMillis() == day.getTimeInMillis();
            if (isSelected) {
                tv.setBackgroundDrawable(widget.selectedDateVerticalBar);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackgroundDrawable(null);
                // Unpickable days stay visible but are drawn light grey; onItemClick ignores taps
                // on them.
                tv.setTextColor(isPickable(day) ? 0xFF333333 : 0xFFCCCCCC);
            }
            return tv;
        }
    }
}
