package com.norbeza.zhoumo.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.util.FontManager;

/**
 * Circular paging. With two or more real pages, one copy is added at each end: position 0 shows
 * the last real page and the final position shows the first.
 */
public abstract class CircularPagerAdapter extends PagerAdapter{
    /**
     * Position 1 is the first real page, because position 0 is the wrap-around copy.
     */
    public static final int INITIAL_ITEM = 1;

    public static void setUpPager(ViewPager pager, CircularPagerAdapter adapter) {
        pager.setAdapter(adapter);
        pager.setCurrentItem(INITIAL_ITEM);
        // The limit equals the full count, so every page, including both copies, stays
        // instantiated.
        pager.setOffscreenPageLimit(adapter.getCount());
    }

    @Override
    public int getCount() {
        // Zero or one real page gets no copies. Example: 3 real pages give a count of 5.
        if (getRealCount() == 0) {
            return 0;
        }
        if (getRealCount() == 1) {
            return 1;
        }

        // Two tail element need to be added for the circular paging
        return getRealCount() + 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the object is the View that createRealItem added to the container.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int item = getRealPosition(position);
        Object result = createRealItem(container, item);
        if (result instanceof View) {
            FontManager.applyTypeface(container.getContext(), (View) result);
        }
        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Any count of 2 or less means no copies exist, so positions map one to one. Example with 3
     * real pages: 0 maps to 2, 4 to 0 and 2 to 1.
     */
    public int getRealPosition(int position) {
        int realCount = getCount();
        if (realCount <= 2) {
            return position;
        } else {
            // Get rid of tail element for getting the right position
            realCount -= 2;
            // we should display the last one if the current one is the first one
            if (position == 0) {
                return realCount - 1;
            } else if (position == realCount + 1) { // we should display the first one if the current one is the last one
                return 0;
            } else {
                return position - 1;
            }
        }
    }

    /**
     * Must add its view to the container and return that same view, since isViewFromObject
     * compares identity and destroyItem removes it.
     */
    public abstract Object createRealItem(ViewGroup container, int position);
    public abstract int getRealCount();
}
