/*
 * A ScrollView whose offset, from 0 up to the header height, describes how far a profile header
 * has collapsed. getScrollState puts the offset into BEGIN, MID or END. The scroll and touch
 * methods let a nested list drive and snap it. It never intercepts, so children get touches first.
 * From API 11, snapping animates scrollY with a duration proportional to the distance, and the
 * shared listener maintains the animating flag that the nested list checks. Older releases use
 * smoothScrollTo.
 */
package com.norbeza.zhoumo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.norbeza.zhoumo.R;

public class ProfileScrollView extends ScrollView {
    public enum ScrollState {
        BEGIN, MID, END
    }

    public boolean animating;
    public int headerHeight;
    public int tabsHeight;
    public float downY;
    public float currentY;
    public Animator.AnimatorListener animatorListener;
    private Animator scrollAnimator;
    public float extraOffset;
    public final int maxDuration = 1000;
    /**
     * Milliseconds for a snap covering the full header height.
     */
    public final long durationScale = 200l;


    public ProfileScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadDimens();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProfileScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadDimens();
    }

    public ProfileScrollView(Context context) {
        super(context);

        loadDimens();
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    private long computeDuration(boolean toTop) {
        // Duration is distance divided by header height, times 200, e.g. a 300px header at offset
        // 150 going to the top takes 100ms, and going to the header from offset 60 takes 160ms.
        // headerHeight must not be 0, or the long division throws ArithmeticException.
        return toTop ? Math.abs(getScrollY() * durationScale / headerHeight) : Math.abs((headerHeight - getScrollY()) * durationScale / headerHeight);
    }

    public boolean isAnimating() {
        return this.animating;
    }

    private void loadDimens() {
        headerHeight = getResources().getDimensionPixelSize(R.dimen.profile_header_height);
        tabsHeight = getResources().getDimensionPixelSize(R.dimen.common_swipe_tabs_height);
    }

    public boolean isPastHalfHeader() {
        // Integer half, e.g. a header of 301 gives 150.
        return this.getScrollY() > headerHeight / 2;
    }

    public boolean isAtTop() {
        return this.getScrollY() <= 0;
    }

    public boolean isPastHeader() {
        return this.getScrollY() >= headerHeight;
    }

    public void scrollToHeader() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateScrollTo(headerHeight, false);
        } else {
            smoothScrollTo(0, headerHeight);
        }
    }

    public void scrollToTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animateScrollTo(0, true);
        } else {
            smoothScrollTo(0, 0);
        }
    }

    public ScrollState getScrollState() {
        int scrollYPosition = this.getScrollY();
        // Negative offsets count as BEGIN, MID lies strictly between 0 and the header height, and
        // END includes exactly the header height and beyond.
        if (scrollYPosition <= 0) {
            return ScrollState.BEGIN;
        } else if (scrollYPosition > 0 && scrollYPosition < headerHeight) {
            return ScrollState.MID;
        } else {
            return ScrollState.END;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes events from children; this view sees a gesture only when no child consumes
        // it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getY();

                //开始滚动
                if (downY - currentY > 0) {
                    // Returning true without calling super keeps ScrollView's own drag handling
                    // from seeing moves where the finger went up.
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateScrollTo(int height, boolean toTop) {
        if (this.scrollAnimator != null) {
            // Cancels a running snap first so two animators don't compete; its cancel callback
            // clears animating before the new start sets it again.
            this.scrollAnimator.cancel();
        }
        // Animates the view's scrollY property, which exists from API 11.
        ObjectAnimator va = ObjectAnimator.ofInt(this, "scrollY", height);
        va.setDuration(this.computeDuration(toTop));
        va.setInterpolator(new DecelerateInterpolator());
        if (this.animatorListener == null) {
            // One listener is created lazily and reused by every animation.
            this.animatorListener = new ScrollAnimatorListener();
        }
        va.addListener(this.animatorListener);
        this.scrollAnimator = va;
        va.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class ScrollAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            // Requests a redraw once the final scroll position is reached.
            ProfileScrollView.this.postInvalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
