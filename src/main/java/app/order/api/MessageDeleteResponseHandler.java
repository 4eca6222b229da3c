/*
 * Reports the result of MessageApiImpl.markMessagesRead: onError with the response's error code
 * and message on failure, otherwise onSuccess; no body data is read.
 */
package app.order.api;

import app.net.ApiRequest;
import app.order.api.MessageApi.MessageSuccessCallback;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MessageDeleteResponseHandler implements ResponseHandler {
    public final MessageApiImpl messageApi;

    public final MessageSuccessCallback callback;

    public MessageDeleteResponseHandler(MessageApiImpl messageApi, MessageSuccessCallback callback) {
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
