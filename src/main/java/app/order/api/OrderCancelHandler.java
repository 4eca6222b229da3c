/*
 * Reports the result of an order cancel request to a PayTokenCallback. Errors go to onError. On
 * success the callback gets the response's "data" string, or a fixed success text when that is
 * missing or empty.
 */
package app.order.api;

import android.text.TextUtils;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class OrderCancelHandler implements ResponseHandler {

    public final OrderService client;
    public final OrderApi.PayTokenCallback callback;

    public OrderCancelHandler(OrderService client, OrderApi.PayTokenCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }

        // A null jsonObject gives an empty string here, which the next check replaces, so
        // onSuccess never gets empty text.
        String message = response.jsonObject != null ? response.jsonObject.optString("data") : "";
        if (TextUtils.isEmpty(message)) {
            message = "取消订单成功";
        }

        callback.onSuccess(message);
    }
}
