/*
 * Keeps an inflated panel that is never added as a child: it is measured in onMeasure, placed by
 * hand in updatePanel on each scroll callback, and drawn over the rows in dispatchDraw.
 * updatePanel maps the scroll offset to a thumb centre, clamps the panel inside the list, reports
 * how far it moved, and then asks pointToPosition which row lies beside the panel's middle.
 * onScroll calls go first to the base class, then to otherOnScrollListener, then to updatePanel.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;

/**
 * A pull-to-refresh list with a floating panel (layout from the scrollBarPanel attribute) that
 * rides beside the scroll bar: the panel is told the row under it (OnPositionChangedListener) and
 * asked whether to show (OnScrollPanelAwakenListener, with the distance scrolled since the last
 * call). Also other names for the refresh/load-more calls.
 */
public class ScrollPanelListView extends RefreshAndLoadMoreListView {

    public interface OnPositionChangedListener {
        void onPositionChanged(ScrollPanelListView listView, int position, View panel, View view);
    }

    public interface OnScrollPanelAwakenListener {
        void onScrollPanelAwaken(View panel, int distance);
    }

    public View scrollBarPanel;
    /**
     * Starts at -1, so the first valid row found always counts as a change.
     */
    public int scrollBarPanelPosition = -1;
    /**
     * Starts at 0, so the first distance reported is measured from the top of the list.
     */
    public int lastPanelTop;
    public OnPositionChangedListener positionChangedListener;
    public OnScrollPanelAwakenListener panelAwakenListener;
    public AbsListView.OnScrollListener otherOnScrollListener;

    public ScrollPanelListView(Context context) {
        super(context);
    }

    public ScrollPanelListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ScrollPanelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollPanelListView, defStyle, 0);
        int panelLayout = a.getResourceId(R.styleable.ScrollPanelListView_scrollBarPanel, 0);
        a.recycle();
        if (panelLayout != 0) {
            // Inflated with this as the parent so its layout params resolve, but not attached, so
            // it is not a list child.
            scrollBarPanel = LayoutInflater.from(context).inflate(panelLayout, this, false);
        }
    }

    public View getScrollBarPanel() {
        return scrollBarPanel;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionChangedListener = listener;
    }

    public void setOnScrollPanelAwakenListener(OnScrollPanelAwakenListener listener) {
        panelAwakenListener = listener;
    }

    /** A second plain scroll listener, beside the one setOtherScrollListener takes. */
    public void setOnOtherScrollListener(AbsListView.OnScrollListener listener) {
        otherOnScrollListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setRefreshable(enabled);
    }

    public void onRefreshComplete() {
        startRefresh();
    }

    public void onLoadMoreComplete() {
        resetFootView();
    }

    public void setNoMoreData(boolean noMore) {
        setFootNoMore(noMore);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (otherOnScrollListener != null) {
            otherOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePanel();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (otherOnScrollListener != null) {
            otherOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /** Puts the panel level with the scroll thumb and reports the row there when it changed. */
    void updatePanel() {
        // Skipped when there is no panel or before the list has been laid out.
        if (scrollBarPanel == null || getHeight() == 0) return;
        int range = computeVerticalScrollRange();
        int extent = computeVerticalScrollExtent();
        int offset = computeVerticalScrollOffset();
        // Example: range 2000, extent 500, offset 750 and height 500 give (750 + 250) * 500 / 2000
        // = 250 px. A range of 0 or less pins the thumb centre to 0.
        int thumbCenter = range <= 0 ? 0 : (int) ((offset + extent / 2f) * getHeight() / range);
        // Clamped inside the list. For example, a 60 px panel with the thumb at 250 gets top 220,
        // and near the end top is capped at height - 60.
        int top = Math.max(0, Math.min(getHeight() - scrollBarPanel.getMeasuredHeight(),
                thumbCenter - scrollBarPanel.getMeasuredHeight() / 2));
        // Right-aligned, just left of the vertical scroll bar.
        int left = getWidth() - scrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
        scrollBarPanel.layout(left, top, left + scrollBarPanel.getMeasuredWidth(), top + scrollBarPanel.getMeasuredHeight());
        if (panelAwakenListener != null) {
            // Called on every update. The distance is positive when the panel moved down, negative
            // when it moved up and 0 when it did not move.
            panelAwakenListener.onScrollPanelAwaken(scrollBarPanel, top - lastPanelTop);
        }
        lastPanelTop = top;
        // Samples the row at the list's horizontal middle, level with the panel's vertical middle.
        int position = pointToPosition(getWidth() / 2, top + scrollBarPanel.getMeasuredHeight() / 2);
        if (position != INVALID_POSITION && position != scrollBarPanelPosition) {
            scrollBarPanelPosition = position;
            if (positionChangedListener != null) {
                // getChildAt takes an index among the visible children, so the adapter position is
                // offset by the first visible position.
                positionChangedListener.onPositionChanged(this, position, scrollBarPanel,
                        getChildAt(position - getFirstVisiblePosition()));
                // The listener may change the panel's text, so it is measured again.
                measurePanel();
            }
        }
    }

    void measurePanel() {
        // AT_MOST lets the panel wrap its content while staying no larger than the list.
        scrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scrollBarPanel != null) {
            // Measuring here gives the panel a size before updatePanel first lays it out.
            scrollBarPanel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so it sits on top. The translate moves the canvas to the panel's
        // own origin, as set by updatePanel.
        super.dispatchDraw(canvas);
        // A panel made invisible or gone, for example by the awaken listener, is not drawn.
        if (scrollBarPanel != null && scrollBarPanel.getVisibility() == View.VISIBLE) {
            canvas.save();
            canvas.translate(scrollBarPanel.getLeft(), scrollBarPanel.getTop());
            scrollBarPanel.draw(canvas);
            canvas.restore();
        }
    }
}
