/*
 * Keeps a floating week header above a list whose rows carry their own head views. It pushes the
 * header out as a row head rises into it and pulls it back as one comes down. onTouch records
 * vertical finger movement in deltaY, and onScroll2 uses the sign of deltaY to choose the push,
 * pull or reset path. The header's text and image come from adapter row info through bindSection,
 * either at once or 200 ms later through HighlightTimerTask and the handler.
 */
package app.detail.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.WeekendOrderAdapter;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

import java.util.Timer;

public class StickyHeaderScrollListener implements View.OnTouchListener, RefreshAndLoadMoreListView.OnOtherScrollListener {

    public Context context;
    public View headerView;
    public ImageView headerImage;
    public TextView headerText;
    public RefreshAndLoadMoreListView listView;
    public WeekendOrderAdapter adapter;
    public Handler handler;
    /**
     * When set, the next scroll that takes the reset path sends the row info to the handler
     * through HighlightTimerTask instead of binding it, and then clears itself.
     */
    public boolean scrollPending;
    /**
     * Raw-pixel vertical change between the last two touch events; a negative value means an
     * upward drag, so y 500 then 480 gives -20.
     */
    public float deltaY;
    public int headerBottom;
    public int headerTop;
    /**
     * Lower edge of the header while it is pushed. It starts at headerBottom, drops toward
     * headerTop as a head rises, and returns to headerBottom after each swap.
     */
    public int headerCurrent;
    // 是否需要重新测量headerView的尺寸位置
    public boolean needsMeasure;
    public float lastRawY;

    public StickyHeaderScrollListener(Context context, RefreshAndLoadMoreListView listView,
                                      WeekendOrderAdapter adapter, View headerView, ImageView headerImage,TextView headerText, Handler handler) {
        this.context = context;
        this.listView = listView;
        this.adapter = adapter;
        this.handler = handler;
        this.headerView = headerView;
        this.headerImage = headerImage;
        this.headerText = headerText;
        this.needsMeasure = true;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Measured only when needed, because the header has no screen position until it is shown;
        // headerTop and headerBottom stay 0 before that.
        if (needsMeasure && this.headerView.isShown()) {
            measureHeader();
            needsMeasure = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curRawY = event.getRawY();
                deltaY = curRawY - lastRawY;
                lastRawY = curRawY;
                break;
            default:
                break;
        }
        // The touch is always forwarded so the list still scrolls; this listener only observes the
        // movement.
        return listView.onTouchEvent(event);
    }

    private void measureHeader() {
        int[] location = new int[2];
        headerView.getLocationOnScreen(location);
        headerTop = location[1];
        headerBottom = headerTop + headerView.getMeasuredHeight();
        headerCurrent = headerBottom;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount,
                          int totalItemCount) {
        if (adapter.getCount() <= 0) {
            return;
        }

        // While list header views are on screen, the adapter's head view shows, the floating
        // header hides and the row heads are made visible again.
        if (firstVisibleItem < listView.getHeaderViewsCount()) {
            adapter.getHeadView().setVisibility(View.VISIBLE);
            headerView.setVisibility(View.INVISIBLE);
            showHeaderTags();
            return;
        }

        // A value of 1 at index 1 marks a row with a head-tagged view. second may be null and is
        // checked before use.
        final int[] first = adapter.getRowInfo(firstVisibleItem - listView.getHeaderViewsCount());
        final int[] second = adapter.getRowInfo(firstVisibleItem - listView.getHeaderViewsCount() + 1);
        ViewGroup head = null;
        int[] location = new int[2];

        if (first[1] == 1) {
            head = (ViewGroup) listView.getChildAt(0).findViewWithTag("head");
            int top = 0;
            // 当传入的虚拟动画、不是第一行，有时候item-head没有渲染出来，此时此状态下应该用接下来的item-head
            if (head != null) {
                head.getLocationOnScreen(location);
                top = location[1] +headerView.getMeasuredHeight();
            }
            // Uses the next child's head when the first child has none, or when its top plus the
            // header height is at or above headerTop.
            if (head == null || top <= headerTop) {
                head = (ViewGroup) listView.getChildAt(1).findViewWithTag("head");
            }
        } else if (second != null && second[1] == 1) {
            head = (ViewGroup) listView.getChildAt(1).findViewWithTag("head");
        }

        // 如果下一行有周头，且向上滚动，或者当前行有周头，且向下滚动
        if (head != null && deltaY < 0) {
            head.getLocationOnScreen(location);
            int delta = 0;
            // 头部你在上升的过程中
            if (location[1] < headerCurrent) {
                // 需要减速减去多少像素
                delta = headerCurrent - location[1];
                headerCurrent -= delta;
            }
            // Pushing never passes headerTop. With headerTop 100, headerCurrent 150 and the head
            // at 90, delta goes from 60 to 50, the header scrolls up 50 and headerCurrent stops at
            // 100.
            if (location[1] < headerTop) {
                delta -= headerTop - headerCurrent;
                headerCurrent = headerTop;
            }
            // 不再递增可以向上移动的delta
            if (delta > 0) {
                headerView.scrollBy(0, delta);
            }
            // 重绘这里
            if (location[1] < headerTop && headerCurrent <= headerTop) {
                headerView.setVisibility(View.INVISIBLE);
                bindSection(adapter.getRowInfo(firstVisibleItem - 2));
                headerView.scrollBy(0, - (headerBottom - headerTop));
                headerView.setVisibility(View.VISIBLE);
                head.setVisibility(View.INVISIBLE);
                headerCurrent = headerBottom;
            } else if (firstVisibleItem == listView.getHeaderViewsCount()) {
                adapter.getHeadView().setVisibility(View.VISIBLE);
            }
        } else if (head != null && deltaY > 0) {
            head.getLocationOnScreen(location);
            if (location[1] < headerBottom && location[1] > headerTop && headerCurrent >= headerBottom) {
                headerView.scrollBy(0, headerBottom - headerTop);
                headerCurrent = headerTop;
                head.setVisibility(View.VISIBLE);
                bindSection(adapter.getRowInfo(firstVisibleItem - 2));
            }
            // 减速
            int delta = 0;
            if (location[1] > headerCurrent && location[1] <= headerBottom) {
                delta = location[1] - headerCurrent;
                headerCurrent += delta;
                if (!headerView.isShown()) {
                    headerView.setVisibility(View.VISIBLE);
                }
            }
            // If the head is already below headerBottom, the rest of the gap closes in one step.
            if (location[1] > headerBottom && headerCurrent < headerBottom) {
                delta = headerBottom - headerCurrent; // 触底
                headerCurrent = headerBottom;
            }

            if (delta > 0) {
                headerView.scrollBy(0, -delta);
            }
        } else {
            // No nearby head or no vertical movement: any partial push is undone before the header
            // is rebound.
            if (headerCurrent < headerBottom) {
                headerView.scrollBy(0, headerCurrent - headerBottom);
                headerCurrent = headerBottom;
            }

            final int[] now = adapter.getRowInfo(firstVisibleItem - listView.getHeaderViewsCount());
            if (scrollPending) {
                new Timer().schedule(new HighlightTimerTask(this, now), 200);
                scrollPending = false;
            } else {
                // scrollPending的时候不要做任何绑定
                bindSection(now);
            }
            if (!headerView.isShown()) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index 3 holds two numbers as hundreds and remainder, so 1203 gives 12月 第3周; index 2 picks
     * the image from labelImages.
     */
    public void bindSection(int[] section) {
        int year = section[3] / 100;
        String str = year + "月 第" + (section[3] - year * 100) + "周";
        headerText.setText(str);
        Drawable drawable = context.getResources().getDrawable(WeekendOrderAdapter.labelImages[section[2]]);
        this.headerImage.setImageDrawable(drawable);
    }

    /**
     * Makes the week header of every visible list row shown again.
     */
    public void showHeaderTags() {
        // Starts at child 1, which leaves the first visible child's head untouched.
        for (int i = 1; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i).findViewWithTag("head");
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

    }

}
