/*
 * Reports a response to a PaymentCompleteCallback. An error goes to onError with its code and
 * message, and anything else calls onSuccess without reading the body.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class EmptyResultHandler implements ResponseHandler {
    public final OrderService client;
    public final OrderApi.PaymentCompleteCallback callback;

    public EmptyResultHandler(OrderService client, OrderApi.PaymentCompleteCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            // Returning here means an error response never also reaches onSuccess.
            return;
        }

        callback.onSuccess();
    }
}
