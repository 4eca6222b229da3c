/*
 * Wraps ScrollView to forward every scroll offset change to one listener, to track whether a
 * finger is dragging, and to let an optional ScrollInterceptor veto taking touches from children.
 * The listener and interceptor are plain public fields, so the setters and direct assignment are
 * the same thing. A later assignment replaces the earlier one.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes and lets a ScrollInterceptor decide whether it may take
 * touches from its children (for example an inner list that is not at its top).
 */
public class ScrollViewExtend extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface ScrollInterceptor {
        /**
         * False leaves the touch to the children.
         */
        boolean shouldIntercept();
    }

    public OnScrollChangedListener scrollListener;
    public ScrollInterceptor interceptor;
    public boolean scrolling;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public void setOnInterceptTouchListener(ScrollInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Reflects the finger, not the content: MOVE sets the flag and UP or CANCEL clear it, so it
     * reads false while the view still flings after release.
     */
    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * When the content is shorter than the view it cannot scroll either way, so isAtTop and
     * isAtBottom are then both true.
     */
    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A veto returns false for every event, so the children keep the whole gesture. With no
        // interceptor set, ScrollView's own rule decides.
        if (interceptor != null && !interceptor.shouldIntercept()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The masked action drops the pointer index, so moves of a second finger match ACTION_MOVE
        // too. DOWN leaves the flag as it was.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            scrolling = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView call runs first, so the listener sees the view after its own bookkeeping
        // for the new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
