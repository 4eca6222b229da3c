package app.order.api;

import app.net.ApiRequest;
import app.order.api.MessageApi.MessageSuccessCallback;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * Passes only success or the error code and message to the callback; nothing from the body is
 * used.
 */
public class MessageStatusResponseHandler implements ResponseHandler {
    public final MessageApiImpl messageApi;

    public final MessageSuccessCallback callback;

    public MessageStatusResponseHandler(MessageApiImpl messageApi, MessageSuccessCallback callback) {
        this.messageApi = messageApi;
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
