/*
 * Receives the order lookup for AddReviewActivity. A loaded OrderInfo is passed to bindOrder. On
 * any error the server message is shown as a toast and the screen closes, and the error code is
 * not read.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import app.order.api.OrderApi;
import app.util.ToastUtils;

public class AddReviewOrderCallback implements OrderApi.OrderCallback {
    public final AddReviewActivity activity;
    public AddReviewOrderCallback(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OrderInfo data) {
        activity.bindOrder(data);
    }

    @Override
    public void onError(String code, String message) {
        ToastUtils.showToast(activity, message);
        activity.finish();
    }
}
