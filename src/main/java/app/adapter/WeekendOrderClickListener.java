/*
 * Logs myweekend.order.click with one order's number, then opens ZMReactActivity on its order path
 * for the linked order.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.react.ZMReactActivity;

import java.util.HashMap;

public class WeekendOrderClickListener implements View.OnClickListener {
    public final WeekendOrderAdapter owner;
    public final OrderInfo order;
    public final OrderInfo linkedOrder;
    public WeekendOrderClickListener(WeekendOrderAdapter owner, OrderInfo order, OrderInfo linkedOrder) {
        this.owner = owner;
        this.order = order;
        this.linkedOrder = linkedOrder;
    }
    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>(1);
        // Tracking uses order while navigation uses linkedOrder. The two can differ, and
        // linkedOrder must not be null.
        params.put("order_id", order.getOrderNum());
        AnalyticsTracker.trackEvent("myweekend.order.click", params);

        Intent intent = new Intent(owner.context, ZMReactActivity.class);
        HashMap reactParams = new HashMap();
        reactParams.put("path", "order");
        reactParams.put("orderNum", linkedOrder.getOrderNum());

        // The raw HashMap travels as a Serializable extra under params, carrying path "order" and
        // orderNum.
        intent.putExtra("params", reactParams);
        owner.context.startActivity(intent);
    }
}
