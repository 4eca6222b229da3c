/*
 * Keeps a floating week label (hoverView, with its month icon and text) in step with a list of
 * week sections as the user drags. onTouch records the finger's vertical movement in scrollDelta,
 * caches the hover view's screen bounds on the first touch after it is shown, and passes every
 * event on to the list. onScroll2 then uses the sign of scrollDelta to decide whether an incoming
 * section head pushes the hover view out or pulls it back in, using scrollBy on hoverView's
 * content. showWeekLabel fills the label from an adapter row, either directly or through the
 * shared Handler with message what 2.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.ui.adapter.WeekendAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class HoverLabelListScrollListener implements View.OnTouchListener, RefreshAndLoadMoreListView.OnOtherScrollListener {

    RefreshAndLoadMoreListView listView;
    WeekendAdapter adapter;
    Context context;
    Handler handler;
    View hoverView;
    ImageView monthIcon;
    TextView monthText;
    /**
     * Screen Y of the hover view's top edge, cached by updateHoverPosition.
     */
    int hoverTop;
    int hoverBottom;
    /**
     * Screen Y where the visible part of the hover content currently ends; it moves between
     * hoverTop (fully pushed out) and hoverBottom (fully shown).
     */
    int shownBottom;
    float lastTouchY;
    /**
     * Last vertical finger movement in raw pixels; negative when the finger moves up, positive
     * when it moves down.
     */
    float scrollDelta;
    boolean initialized;
    boolean timerPending;

    public HoverLabelListScrollListener(Context context, RefreshAndLoadMoreListView listView, WeekendAdapter adapter, View hoverView,
            ImageView monthIcon, TextView monthText, Handler handler) {
        this.context = context;
        this.listView = listView;
        this.adapter = adapter;
        this.handler = handler;
        this.hoverView = hoverView;
        this.monthIcon = monthIcon;
        this.monthText = monthText;
        // Defers measuring the hover view until the first touch, when its screen location and
        // measured height reflect a finished layout.
        initialized = true;
    }

    private void updateHoverPosition() {
        int[] location = new int[2];
        hoverView.getLocationOnScreen(location);
        hoverTop = location[1];
        hoverBottom = hoverTop + hoverView.getMeasuredHeight();
        // Starts in the fully shown state, with nothing scrolled out.
        shownBottom = hoverBottom;
    }

    public float getScrollDelta() {
        return scrollDelta;
    }

    public void setScrollDelta(float scrollDelta) {
        this.scrollDelta = scrollDelta;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (initialized && hoverView.isShown()) {
            updateHoverPosition();
            initialized = false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float curTouchY = event.getRawY();
            // Example: lastTouchY 500 and a move to 480 give scrollDelta -20, which onScroll2
            // treats as scrolling upward.
            scrollDelta = curTouchY - lastTouchY;
            lastTouchY = curTouchY;
            break;
        }
        // Forwards the event so the list still scrolls; this listener only observes the motion.
        return listView.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter.getCount() > 0) {
            // While a list header is on screen, the adapter's own head view is used instead of the
            // floating label, and any head hidden earlier is restored.
            if (firstVisibleItem < listView.getHeaderViewsCount()) {
                adapter.getHeadView().setVisibility(View.VISIBLE);
                hoverView.setVisibility(View.INVISIBLE);
                showHeadViews();
            } else {
                int[] row = adapter.getGridRow(firstVisibleItem - listView.getHeaderViewsCount());
                int[] nextRow = adapter.getGridRow(firstVisibleItem - listView.getHeaderViewsCount() + 1);

                ViewGroup head = null;
                int topViewBottom = 0;
                int[] topViewLoc = new int[2];
                // The head is looked for in the first visible child when the current row's second
                // entry is 1. If that head is missing, or its top plus the hover height is already
                // at or above hoverTop, the second child is searched instead. When only the next
                // row has that entry set, the second child is searched directly.
                if (row[1] != 1) {
                    if (nextRow != null && nextRow[1] == 1) {
                        head = (ViewGroup) listView.getChildAt(1).findViewWithTag("head");
                    }
                } else {
                    head = (ViewGroup) listView.getChildAt(0).findViewWithTag("head");
                    if (head != null) {
                        head.getLocationOnScreen(topViewLoc);
                        topViewBottom = topViewLoc[1] + hoverView.getMeasuredHeight();
                    }
                    if (head == null || topViewBottom <= hoverTop) {
                        head = (ViewGroup) listView.getChildAt(1).findViewWithTag("head");
                    }
                }

                int[] loc = new int[2];
                if (head != null && scrollDelta < 0) {
                    head.getLocationOnScreen(loc);
                    int delta = 0;
                    // Example: hoverTop 100, hoverBottom 160, shownBottom 160 and a head at 150
                    // give delta 10 and shownBottom 150. A head at 90 gives delta 70, then 70 -
                    // (100 - 90) = 60 and shownBottom 100, so the push never exceeds the hover
                    // height.
                    if (loc[1] < shownBottom) {
                        delta = shownBottom - loc[1];
                        shownBottom -= delta;
                    }
                    if (loc[1] < hoverTop) {
                        delta -= hoverTop - shownBottom;
                        shownBottom = hoverTop;
                    }
                    if (delta > 0) {
                        hoverView.scrollBy(0, delta);
                    }
                    // head出现,跳转hoverView
                    if (loc[1] < hoverTop && shownBottom <= hoverTop) {
                        // Once fully pushed out, the label is switched to the new row and scrolled
                        // back by the full hover height. The list's own head is hidden so it does
                        // not show twice; showHeadViews makes it visible again later.
                        hoverView.setVisibility(View.INVISIBLE);
                        showWeekLabel(adapter.getGridRow(firstVisibleItem - 2));
                        hoverView.scrollBy(0, -(hoverBottom - hoverTop));
                        hoverView.setVisibility(View.VISIBLE);
                        head.setVisibility(View.INVISIBLE);
                        shownBottom = hoverBottom;
                    } else if (firstVisibleItem == listView.getHeaderViewsCount()) {
                        adapter.getHeadView().setVisibility(View.VISIBLE);
                    }
                } else if (head != null && scrollDelta > 0) {
                    head.getLocationOnScreen(loc);
                    // Scrolling down: a head inside the hover band while the label is fully shown
                    // means the previous section is coming back, so the label is pushed out and
                    // refilled from the earlier row.
                    if (loc[1] < hoverBottom && loc[1] > hoverTop && shownBottom >= hoverBottom) {
                        hoverView.scrollBy(0, hoverBottom - hoverTop);
                        shownBottom = hoverTop;
                        head.setVisibility(View.VISIBLE);
                        showWeekLabel(adapter.getGridRow(firstVisibleItem - 2));
                    }
                    int delta = 0;
                    // The label is then revealed as far as the head has moved down; a head below
                    // hoverBottom restores it completely.
                    if (loc[1] > shownBottom && loc[1] <= hoverBottom) {
                        delta = loc[1] - shownBottom;
                        shownBottom += delta;
                        if (!hoverView.isShown()) {
                            hoverView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (loc[1] > hoverBottom && shownBottom < hoverBottom) {
                        delta = hoverBottom - shownBottom;
                        shownBottom = hoverBottom;
                    }

                    if (delta > 0) {
                        hoverView.scrollBy(0, -delta);
                    }
                } else {
                    // With no head nearby, or no drag direction, any partial scroll is undone and
                    // the label is refreshed for the first visible row.
                    if (shownBottom < hoverBottom) {
                        hoverView.scrollBy(0, shownBottom - hoverBottom);
                        shownBottom = hoverBottom;
                    }
                    final int[] gridInfo = adapter.getGridRow(firstVisibleItem - listView.getHeaderViewsCount());
                    // Clearing the flag limits this to one delayed update per setting; gridInfo is
                    // captured when the scroll happens, not when the message arrives.
                    if (timerPending) {
                        // Deliver the label update through the handler after a short delay
                        new Timer().schedule(new TimerTask() {

                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = gridInfo;
                                handler.sendMessage(msg);
                            }
                        }, 200);
                        timerPending = false;
                    } else {
                        showWeekLabel(gridInfo);
                    }
                    if (!hoverView.isShown()) {
                        hoverView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void showWeekLabel(int[] gridInfo) {
        // Entry 3 packs month and week as month*100+week, e.g. 1203 gives month 12, week 3; entry
        // 2 indexes WeekendAdapter.labelResIds for the icon.
        int month = gridInfo[3] / 100;
        String date = month + "月 第" + (gridInfo[3] - month * 100) + "周";
        monthText.setText(date);
        Drawable drawable = context.getResources().getDrawable(WeekendAdapter.labelResIds[gridInfo[2]]);
        monthIcon.setImageDrawable(drawable);
    }

    public void showHeadViews() {
        // Makes every tagged head visible from child 1 onward, undoing the INVISIBLE set when a
        // head was replaced by the floating label.
        for (int i = 1; i < listView.getChildCount(); i++) {
            View head = listView.getChildAt(i).findViewWithTag("head");
            if (head != null)
                head.setVisibility(View.VISIBLE);
        }
    }
}
