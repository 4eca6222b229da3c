/*
 * Maps a response with no payload onto a SuccessCallback. A response without an error triggers
 * onSuccess, and an error is forwarded to onError with the response's error code and message.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class SimpleResultHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.SuccessCallback callback;

    public SimpleResultHandler(MiscApi api, HomeApi.SuccessCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            callback.onSuccess();
        }
    }
}
