/*
 * Turns an ApiResponse into an OrderCompleteCallback result: an error response goes to onError
 * with its code and message, any other response to onSuccess with no data, so the response body is
 * never read.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ActionDoneHandler implements ResponseHandler {
    public final OrderService client;
    public final OrderApi.OrderCompleteCallback callback;

    public ActionDoneHandler(OrderService client, OrderApi.OrderCompleteCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }

        callback.onSuccess();
    }
}
