/*
 * Reports each tab switch in the collection pager to analytics, sending the selected page index as
 * a string. Scroll progress and scroll-state changes are ignored.
 */
package app.discover.listeners;

import android.support.v4.view.ViewPager;

import com.norbeza.zhoumo.ui.fragment.CollectionFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class CollectionPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CollectionFragment fragment;

    public CollectionPageChangeListener(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Capacity 1 fits the single index entry; for example, selecting the third tab sends index
        // "2", because pages count from zero.
        HashMap<String, String> args = new HashMap<>(1);
        args.put("index", String.valueOf(position));
        AnalyticsTracker.trackEvent("collection.tab.switch", args);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
