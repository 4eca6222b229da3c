/*
 * On each swipe the pager asks the fragment at container.pageIndex, which DailyTipPageListener
 * keeps current, whether it may intercept the touch.
 */
package app.dailytip;

import android.support.v4.app.Fragment;

import com.norbeza.zhoumo.dailytip.DailyTipContainerFragment;
import com.norbeza.zhoumo.widget.DirectionalViewPager;

import app.util.ViewHelper;

/**
 * Lets the current page decide whether the pager takes a swipe; pages that don't say take it.
 */
public class DailyTipTouchListener implements DirectionalViewPager.OnInterceptTouchListener {
    public final DailyTipContainerFragment container;
    public final DailyTipContainerFragment.TipPagerAdapter adapter;

    public DailyTipTouchListener(DailyTipContainerFragment container, DailyTipContainerFragment.TipPagerAdapter adapter) {
        this.container = container;
        this.adapter = adapter;
    }

    @Override
    public boolean onInterceptTouch(ViewHelper.SwipeDirection direction) {
        Fragment page = adapter.getItem(container.pageIndex);
        // Returns true for a page that doesn't implement the interface; otherwise the page's own
        // answer for this swipe direction decides.
        return !(page instanceof DirectionalViewPager.OnInterceptTouchListener)
                || ((DirectionalViewPager.OnInterceptTouchListener) page).onInterceptTouch(direction);
    }
}
