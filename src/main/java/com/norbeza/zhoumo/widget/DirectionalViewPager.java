package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.os.Parcel;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.ViewHelper;

/**
 * A vertical ViewPager: pages are stacked top to bottom and follow up/down swipes. An
 * OnInterceptTouchListener is asked, once a swipe's direction is known, whether the pager takes
 * it; when it answers false the swipe stays with the page's own views.
 */
public class DirectionalViewPager extends ViewPager {

    public interface OnInterceptTouchListener {
        boolean onInterceptTouch(ViewHelper.SwipeDirection direction);
    }

    public OnInterceptTouchListener interceptTouchListener;
    public float downX;
    public float downY;
    public final int touchSlop;

    public DirectionalViewPager(Context context) {
        this(context, null);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Undoes the horizontal slide and moves each page vertically instead.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        interceptTouchListener = listener;
    }

    /** Swaps the event's x and y (scaled to the view), so ViewPager's horizontal logic runs vertically. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && interceptTouchListener != null) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            if (Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                ViewHelper.SwipeDirection direction = Math.abs(dx) > Math.abs(dy)
                        ? (dx < 0 ? ViewHelper.SwipeDirection.LEFT : ViewHelper.SwipeDirection.RIGHT)
                        : (dy < 0 ? ViewHelper.SwipeDirection.UP : ViewHelper.SwipeDirection.DOWN);
                if (!interceptTouchListener.onInterceptTouch(direction)) {
                    return false;
                }
            }
        }
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /** Saved state of the pager (read back by app.ui.listeners2.DirectionalSavedStateCreator). */
    public static class SavedState extends AbsSavedState {
        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
        }
    }
}
