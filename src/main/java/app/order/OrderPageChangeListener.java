package app.order;

import android.support.v4.view.ViewPager;

import com.norbeza.zhoumo.order.OrderListActivity;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

/**
 * Reports tab switches in the order ViewPager as a myorder.tab.switch analytics event that carries
 * the page index as a string.
 */
public class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
    public final OrderListActivity activity;
    /**
     * Starts true and is cleared by the first onPageSelected, so only the second and later
     * selections are tracked. For example, a later selection of index 2 sends index "2".
     */
    public boolean skipNextEvent = true;

    public OrderPageChangeListener(OrderListActivity a) {
        activity = a;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (skipNextEvent) {//跳过触发的第一次调用
            skipNextEvent = false;
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("index", String.valueOf(position));
        AnalyticsTracker.trackEvent("myorder.tab.switch", params);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
