/*
 * A refresh and load-more list placed inside a ProfileScrollView. It sends vertical drags to the
 * parent until the parent's header has scrolled away, after which the list scrolls itself. A down
 * records the finger Y and the parent's scroll offset. Each move works out the direction as downY
 * minus currentY (positive means the finger moved up), and dispatchMove picks the parent or the
 * list from the parent's ScrollState. On release the parent snaps to the header or to the top.
 * With no parent set it behaves like the base list, and while the parent is animating it consumes
 * every event.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

public class ProfileNestedListView extends RefreshAndLoadMoreListView {
    public float downY;
    public float currentY;
    /**
     * Parent scroll offset at the down; a difference at release means the gesture moved the
     * parent.
     */
    public int downScrollY;
    /**
     * Largest signed drag distance seen, used instead of the live direction before API 11.
     */
    public float maxDelta;
    public float deltaY;
    public boolean moved;

    public ProfileScrollView parentScrollView;

    public ProfileNestedListView(Context context) {
        super(context);
    }

    public ProfileNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileNestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentScrollView(ProfileScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public ProfileScrollView getParentScrollView() {
        return parentScrollView;
    }

    private boolean isAtBottom(float deltaY) {
        final View bottomChild = this.getChildAt(this.getChildCount() - 1);
        // True only when the last item is visible, its bottom lies inside the view, and the drag
        // is not downward.
        return bottomChild != null && this.getLastVisiblePosition() == this.getCount() - 1 && bottomChild.getBottom() <= getHeight() && deltaY >= 0;
    }

    private boolean isAtTop(float deltaY) {
        final View firstChild = this.getChildAt(0);
        // True only when item 0 is flush with the top edge and the finger is not moving up (deltaY
        // of zero or less).
        return firstChild != null && this.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0 && deltaY <= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Recorded here because a down that a child consumes never reaches this list's
                // onTouchEvent.
                downScrollY = parentScrollView.getScrollY();
                moved = false;

                // before API 11 the down position is taken from the first move event
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    downY = -1;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (parentScrollView == null) {
            return super.onTouchEvent(ev);
        } else if (parentScrollView.isAnimating()) {
            // 等待Scrollview复位
            return true;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                moved = false;

                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getY();

                // before API 11 the down position is taken from the first move event
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (downY == -1) {
                        downY = currentY;
                    }
                }

                if (downY - currentY > 0f) {
                    // Keeps the extreme offset in each direction, e.g. dragging up 30px and then
                    // back to 10px keeps 30.
                    maxDelta = Math.max(maxDelta, downY - currentY);
                } else if (downY - currentY < 0f) {
                    maxDelta = Math.min(maxDelta, downY - currentY);
                }

                if (currentY != downY) {
                    moved = true;
                }

                // Every move goes to dispatchMove, which decides whether the parent or the list
                // scrolls.
                return dispatchMove(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // before API 11 the largest drag distance decides the direction
                float tempY;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    tempY = maxDelta;
                } else {
                    tempY = getDirection();
                }

                // With the header partly visible, a release after any movement snaps the parent:
                // finger moved up goes to the header height, finger moved down goes to 0.
                // Returning true keeps the base list from handling the release.
                if (moved && parentScrollView.getScrollState() == ProfileScrollView.ScrollState.MID) {
                    if (tempY > 0f) {
                        parentScrollView.scrollToHeader();
                    } else if (tempY < 0f) {
                        parentScrollView.scrollToTop();
                    }

                    hideHead();
                    return true;
                }

                // The parent moved during this gesture, so the release is consumed.
                if (parentScrollView.getScrollY() != downScrollY) {
                    hideHead();
                    return true;
                }
                // Parent scrolled to or beyond the header and the drag went down: settle exactly
                // at the header height.
                if (parentScrollView.isPastHeader() && tempY < 0f) {
                    parentScrollView.scrollToHeader();
                }

                // Settles the parent at 0 when it is at or above the top.
                if (parentScrollView.isAtTop()) {
                    parentScrollView.scrollToTop();
                }

        }

        // Downs, and releases not consumed above, also reach the base list.
        return super.onTouchEvent(ev);
    }

    private  boolean dispatchMove(MotionEvent ev) {
        float tempY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            tempY = maxDelta;
        } else {
            tempY = getDirection();
        }

        // Distance from the down point, not from the previous move, passed as whole pixels, e.g. a
        // down at 400 and a current Y of 350 scroll the parent by 50.
        deltaY = (downY - currentY);

        switch (this.parentScrollView.getScrollState()) {
            // Header fully shown: an upward drag moves the parent, and a downward drag breaks out
            // to the base list.
            case BEGIN:
                if (tempY > 0f) {
                    this.parentScrollView.smoothScrollBy(0, (int) deltaY);
                    return true;
                }
                break;
            // There is no break, so a downward drag while the list is not at its top falls into
            // the END branch. That branch repeats the check and then reaches the base handler.
            case MID:
                if (tempY > 0f) {
                    this.parentScrollView.smoothScrollBy(0, (int) deltaY);
                    return true;
                } else if (tempY < 0f) {
                    if (isAtTop(deltaY)) {
                        this.parentScrollView.smoothScrollBy(0, (int) deltaY);
                        return true;
                    }
                }
            case END:
                // Header gone: an upward drag scrolls the list itself, and a downward drag moves
                // the parent only once the list shows its first item at the top.
                if (tempY > 0f) {
                    return super.onTouchEvent(ev);
                } else if (tempY < 0f) {
                    if (isAtTop(deltaY)) {
                        this.parentScrollView.smoothScrollBy(0, (int) deltaY);
                        return true;
                    }
                }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * The pull-header callbacks do nothing in this list.
     */
    @Override
    public void onHeadPullStart() {

    }

    @Override
    public void onHeadReset() {

    }

    private float getDirection() {
        // Positive when the finger has moved up since the down.
        return downY - currentY;
    }

}
