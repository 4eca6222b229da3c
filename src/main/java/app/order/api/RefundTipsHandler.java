/*
 * Extracts the "tips" string from a successful response and passes it to an OrderIdCallback's
 * onSuccess. Error responses go to onError with their code and message.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class RefundTipsHandler implements ResponseHandler {
    public final OrderService client;
    public final OrderApi.OrderIdCallback callback;

    public RefundTipsHandler(OrderService client, OrderApi.OrderIdCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }

        // optString returns an empty string when "tips" is absent, so the callback can receive ""
        // instead of a failure.
        String tips = response.jsonObject.optString("tips");
        callback.onSuccess(tips);
    }
}
