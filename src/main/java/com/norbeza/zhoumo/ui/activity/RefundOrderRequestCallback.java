package com.norbeza.zhoumo.ui.activity;

import com.norbeza.lib.util.Analytics;

import java.util.HashMap;

/**
 * The parameters of the "order.refund" event: the order's number.
 */
public class RefundOrderRequestCallback implements Analytics.AnalyticsListener {
    public final BookDetailActivity activity;

    public RefundOrderRequestCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public HashMap<String, String> getExtras() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("order_num", activity.orderInfo.getOrderNum());
        return extras;
    }
}
