/*
 * Opens a tapped coupon's link through the in-app router, after logging an analytics click event
 * that carries the coupon id.
 */
package app.ui.listeners;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.activity.UselessCouponActivity;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

import java.util.HashMap;

public class UselessCouponItemClickListener implements AdapterView.OnItemClickListener {
    private final UselessCouponActivity activity;

    public UselessCouponItemClickListener(UselessCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so those are subtracted: with one header, position
        // 3 is adapter item 2.
        Coupon coupon = activity.couponAdapter.getItem(position - activity.listView.getHeaderViewsCount());
        // Sized for its single entry.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("id", "" + coupon.getId());
        AnalyticsTracker.trackEvent("minecoupons.unavailablecoupon.click", map);
        InAppRouter.handleUri(activity, Uri.parse(coupon.link), null);
    }
}
