/*
 * Builds one OrderInfo from the response body and hands it to an OrderCallback, or passes the
 * error code and message to onError when the response reports an error.
 */
package app.order.api;

import com.norbeza.zhoumo.data.OrderInfo;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class OrderInfoHandler implements ResponseHandler {
    public final OrderService client;
    public final OrderApi.OrderCallback callback;

    public OrderInfoHandler(OrderService client, OrderApi.OrderCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }

        // The whole top-level object is parsed as the order, not a nested field.
        OrderInfo orderInfo = new OrderInfo(response.jsonObject);
        callback.onSuccess(orderInfo);
    }
}
