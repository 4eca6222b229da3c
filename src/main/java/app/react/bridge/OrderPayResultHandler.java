/*
 * Handles the order payment API response. An error shows the server message. Success shows a
 * success toast and posts the returned order as an "order_info_update" bus event. It then opens a
 * new ZMReactActivity on the "orderSuccess" path for the same order number and finishes the
 * current activity.
 */
package app.react.bridge;

import android.content.Intent;
import android.widget.Toast;

import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.react.ZMReactActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import java.util.HashMap;

public class OrderPayResultHandler implements ResponseHandler {
    public final ZMReactActivity activity;

    public OrderPayResultHandler(ZMReactActivity bridge) {
        this.activity = bridge;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // A response that arrives after the activity has begun finishing is dropped.
        if (activity.isFinishing()) {
            return;
        }

        if (response.hasError()) {
            // Toasts use the application context, so they do not depend on this activity's window.
            Toast.makeText(ZhoumoApp.getAppContext(), response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ZhoumoApp.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
            OrderInfo orderInfo = new OrderInfo(response.jsonObject);
            BusEvent event = new BusEvent();
            event.name = "order_info_update";
            event.payload = orderInfo;
            EventBus.getInstance().post(event);

            Intent it = new Intent(activity, ZMReactActivity.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("path", "orderSuccess");
            params.put("orderNum", ZMReactActivity.getOrderNum(activity));
            // HashMap is Serializable, so the whole params map travels in the intent as one extra.
            it.putExtra("params", params);
            activity.startActivity(it);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
