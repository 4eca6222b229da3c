/*
 * Reports the outcome of a request that carries no result data. It calls onSuccess with no
 * arguments when the response has no error, and otherwise calls onError with the response's error
 * code and message.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class FollowResultHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.FollowCallback callback;

    public FollowResultHandler(MiscApi api, HomeApi.FollowCallback callback) {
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
