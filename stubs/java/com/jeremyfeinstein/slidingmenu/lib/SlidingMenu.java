// Stand-in for the SlidingMenu library: only the members this app calls. A FrameLayout with the
// menu behind and the content above; showing a menu slides the content aside so that
// "behind offset" pixels of it stay visible. A horizontal swipe over the content (in full-screen touch
// mode) opens or closes the menu; moves are immediate, without animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    /** 0: content shown, -1: left menu shown, 1: right menu shown. */
    private int shown;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updatePositions();
    }

    public void setMode(int mode) {
        this.mode = mode;
        updatePositions();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        updatePositions();
    }

    public void setContent(int layoutId) {
        setContent(LayoutInflater.from(getContext()).inflate(layoutId, contentFrame, false));
    }

    public void setContent(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, false));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return shown != 0;
    }

    public void showMenu(boolean animate) {
        show(mode == RIGHT ? 1 : -1);
    }

    public void showContent(boolean animate) {
        show(0);
    }

    private void show(int side) {
        if (side == shown) {
            return;
        }
        shown = side;
        updatePositions();
        if (side == 0) {
            if (onClosedListener != null) {
                onClosedListener.onClosed();
            }
        } else if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In margin mode this stub takes no swipes at all, whereas SlidingMenu still lets a swipe
        // that starts near the content's edge open the menu.
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        float dx = ev.getX() - downX;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dx) > swipeSlop()
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > swipeSlop()) {
                // A swipe towards the menu's side closes it; a swipe away from it opens it.
                boolean towardsLeft = dx < 0;
                if (isMenuShowing()) {
                    if ((shown == 1) != towardsLeft) {
                        showContent(false);
                    }
                } else if ((mode == RIGHT) == towardsLeft) {
                    showMenu(false);
                }
            }
        }
        return true;
    }

    private float swipeSlop() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePositions();
    }

    private void updatePositions() {
        int width = getWidth();
        int slide = Math.max(0, width - behindOffset);
        contentFrame.setTranslationX(shown == 1 ? -slide : shown == -1 ? slide : 0);
        // The menu lies on the right side in RIGHT mode and on the left otherwise.
        menuFrame.setVisibility(shown != 0 ? VISIBLE : INVISIBLE);
        if (width > 0) {
            if (mode == RIGHT) {
                menuFrame.setPadding(width - slide, 0, 0, 0);
            } else {
                menuFrame.setPadding(0, 0, width - slide, 0);
            }
        }
    }
}
