/*
 * Keeps a horizontally swiping pager from losing its touches to a scrolling parent, and sizes its
 * height to the page currently shown. Every dispatched event first forbids the parent to
 * intercept. On MOVE the pager releases the parent again while the summed vertical movement since
 * DOWN is at least half the summed horizontal movement. The drag fields hold that running state
 * between events. Measuring re-measures the child at the current adapter position and uses its
 * height unless the height spec is EXACTLY. Construction lowers ViewPager's private minimum fling
 * velocity through reflection.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtils;

import java.lang.reflect.Field;

/**
 * ViewPager that keeps its parent from intercepting touches unless a drag is mostly vertical, and
 * whose height follows the page at the current item.
 */
public class ChildViewPager extends ViewPager {
    /**
     * Stored before adjustMinimumVelocity runs, because that method converts dp with this context.
     */
    public Context context;
    /**
     * True once horizontal movement has won in the current gesture, which freezes the decision. UP
     * and CANCEL clear it; DOWN does not.
     */
    public boolean mIsBeingDragged = false;
    /**
     * Pointer position at the previous DOWN or MOVE, used to get per-move deltas.
     */
    public float lastX;
    public float lastY;
    /**
     * Sums of absolute movement since the last DOWN, so back-and-forth motion still adds up.
     */
    public float accumulatedDeltaX;
    public float accumulatedDeltaY;

    public ChildViewPager(Context context) {
        super(context);
        this.context = context;
        adjustMinimumVelocity();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adjustMinimumVelocity();
    }

    /**
     * Writes 10 dp, converted to pixels by DisplayUtils.dp2px, into ViewPager's private
     * mMinimumVelocity, so slower flicks still count as flings.
     */
    private void adjustMinimumVelocity() {
        Field minimumVelocityField = null;
        try {
            minimumVelocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        minimumVelocityField.setAccessible(true);
        try {
            minimumVelocityField.setInt(this, DisplayUtils.dp2px(context, 10));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets ViewPager measure all pages and fix the width; only the height is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = null;
        // Picks the non-decor child whose adapter position is the current item. If several match,
        // the last one wins. Decor views such as strips are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (!lp.isDecor && positionOf(lp) == getCurrentItem()) {
                child = getChildAt(i);
            }
        }
        if (child != null) {
            // Re-measures the chosen page with the pager's own specs, so its measured height is
            // bounded the same way the pager is.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Width stays as super measured it. Height comes from the chosen page, or the spec.
        setMeasuredDimension(getMeasuredWidth(), resolveMeasuredHeight(heightMeasureSpec, child));
    }

    /** LayoutParams.position, looked up on the first measure and kept for every later one. */
    private static Field positionField;

    /**
     * Reads ViewPager's package-private LayoutParams.position, the adapter position of a page, by
     * reflection. Child order does not follow it once pages are added and removed.
     */
    private int positionOf(LayoutParams lp) {
        try {
            if (positionField == null) {
                positionField = LayoutParams.class.getDeclaredField("position");
                positionField.setAccessible(true);
            }
            // The field is looked up once and cached in the static, so later measures only read
            // it. On any reflection failure -1 is returned, which matches no current item, leaving
            // the height to the spec alone.
            return positionField.getInt(lp);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * EXACTLY uses the spec size. Otherwise the page's height is used (0 with no page), capped at
     * the spec size under AT_MOST. Example: AT_MOST 800 with a 1200px page gives 800. UNSPECIFIED
     * gives 1200.
     */
    private int resolveMeasuredHeight(int measureSpec, View child) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int childHeight = 0;
            if (child != null) {
                childHeight = child.getMeasuredHeight();
            }

            result = childHeight;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every action, so the parent is blocked by default; only the MOVE branch below
        // can hand interception back.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();

                float deltaX = Math.abs(curX - this.lastX);
                float deltaY = Math.abs(curY - this.lastY);

                this.accumulatedDeltaX += deltaX;
                this.accumulatedDeltaY += deltaY;

                this.lastX = curX;
                this.lastY = curY;

                // The decision is only re-made while not dragging. Once horizontal wins it holds
                // until UP or CANCEL. The flag starts false, so the first gesture is decided here
                // too.
                if (!this.mIsBeingDragged) {
                    // Example: summed X 40 and Y 15 gives 15 < 20, so the pager keeps the gesture.
                    // Y 25 would let the parent intercept. A ratio of exactly one half also goes
                    // to the parent.
                    if (this.accumulatedDeltaY < this.accumulatedDeltaX * 0.5) {
                        this.mIsBeingDragged = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        this.mIsBeingDragged = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // Fresh sums and origin for each gesture; without this, movement from earlier
                // gestures would tip the ratio.
                this.accumulatedDeltaY = 0;
                this.accumulatedDeltaX = 0;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_UP:
                this.mIsBeingDragged = false;
                break;
        }
        // ViewPager still gets every event, whatever was decided about the parent.
        return super.dispatchTouchEvent(ev);
    }
}
