/*
 * Handles taps on the order page's menu. It looks up the tapped item's link and logs an analytics
 * event chosen by what the link contains, with the current order number attached. It then routes
 * the link inside the app, using the item's title.
 */
package app.react.bridge;

import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norbeza.zhoumo.data.ZMMenuItem;
import com.norbeza.zhoumo.react.ZMReactActivity;

import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class OrderMenuItemListener implements MenuBuilder.Callback {
    public final ZMReactActivity activity;

    public OrderMenuItemListener(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Items are found by menu item id; an id with no entry, or an item with an empty link,
        // does nothing.
        ZMMenuItem menuItem = activity.menuItems.get(item.getItemId());
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getLink())) {
            Map<String, String> map = new HashMap<>();
            map.put("order_num", ZMReactActivity.getOrderNum(activity));

            // The order of the tests matters: "order_complain" is contained in "order_complaints",
            // so the longer word must be checked first. A link that matches none of the words is
            // still routed, but without an event.
            if (menuItem.getLink().contains("make_a_call")) {
                AnalyticsTracker.trackEvent("orderdetail.phoneconsult.click", map);
            } else if (menuItem.getLink().contains("consult")) {
                AnalyticsTracker.trackEvent("orderdetail.onlineconsult.click", map);
            } else if (menuItem.getLink().contains("order_complaints")) {
                AnalyticsTracker.trackEvent("order.complainresult.clicked", map);
            } else if (menuItem.getLink().contains("order_complain")) {
                AnalyticsTracker.trackEvent("order.complain.clicked", map);
            }

            InAppRouter.handleUri(activity, Uri.parse(menuItem.getLink()), menuItem.getTitle());
        }
        // Returning false reports the item as not handled by this callback.
        return false;
    }
}
