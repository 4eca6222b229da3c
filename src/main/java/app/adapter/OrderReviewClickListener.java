/*
 * Starts AddReviewActivity for result with the order number, after logging one of three analytics
 * events. Because the host adapter's context is cast to Activity for startActivityForResult, the
 * adapter must be built with an Activity. The request code is returned to that Activity's
 * onActivityResult.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import java.util.HashMap;

public class OrderReviewClickListener implements View.OnClickListener {
    public final int requestCode;
    public final OrderInfo order;
    public final WeekendOrderAdapter host;

    public OrderReviewClickListener(final WeekendOrderAdapter host, final OrderInfo order, final int requestCode) {
        this.host = host;
        this.order = order;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.context, AddReviewActivity.class);
        String orderNum = order.getOrderNum();
        intent.putExtra("order_num", orderNum);
        // An "append" review status always logs the append event. Otherwise, request code 7 logs
        // the unreviewed-list event and any other code the general one. For example, code 7 with
        // status "pending" logs "orderlist.unreview.review.clicked".
        if("append".equals(order.getReviewStatus())) {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("order_id", orderNum);
            AnalyticsTracker.trackEvent("orderlist.review.append.clicked", map);
        }
        else {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("order_id", orderNum);
            if(7 == requestCode)
                AnalyticsTracker.trackEvent("orderlist.unreview.review.clicked", map);
            else
                AnalyticsTracker.trackEvent("orderlist.review.clicked", map);
        }
        ((Activity)host.context).startActivityForResult(intent, requestCode);
    }
}
