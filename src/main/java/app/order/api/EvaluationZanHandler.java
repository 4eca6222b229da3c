/*
 * Maps a zan response to the caller's callback: onError with the server's code and message, or
 * onSuccess with no payload. The response body is not read on success.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * 活动评价点赞
 */
public class EvaluationZanHandler implements ResponseHandler {

    public final EvaluationServiceImpl service;
    public final ReviewApi.ReviewSuccessCallback callback;

    public EvaluationZanHandler(EvaluationServiceImpl service, ReviewApi.ReviewSuccessCallback callback) {
        this.service = service;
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
