/*
 * Sends message requests, each on its own UpdateCheckTask, with a per-call handler that forwards
 * the result to the caller's callback.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Message;

import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;

public class MessageApiImpl implements MessageApi {

    public static final String DELETE_PATH = "/message/delete";

    public static final String LIST_PATH = "/message/list";

    public MessageApiImpl() {
    }

    @Override
    public void markMessagesRead(final MessageSuccessCallback callback) {
        // The request carries no parameters; MessageDeleteResponseHandler reports success or
        // error.
        ApiRequest request = new ApiRequest(DELETE_PATH, "POST", true);

        UpdateCheckTask task = new UpdateCheckTask(new MessageDeleteResponseHandler(this, callback));
        task.execute(request);
    }

    @Override
    public void sendMessage(Message message, final MessageSuccessCallback callback) {

        // Uses the two-argument constructor, so POST is set separately; the id and a status of 0
        // go as string params.
        ApiRequest request = new ApiRequest("message.status", true);

        request.setMethod("POST");
        request.putParam("id", String.valueOf(message.getId()));
        request.putParam("status", String.valueOf(0));

        UpdateCheckTask task = new UpdateCheckTask(new MessageStatusResponseHandler(this, callback));
        task.execute(request);
    }

    @Override
    public void getMessages(String messageType, int offset, MessageListCallback callback) {
        ApiRequest request = new ApiRequest(LIST_PATH, "GET", true);
        request.putParam("message_type", messageType);
        request.putParam("offset", String.valueOf(offset));
        // Page size is fixed at 20; only the offset comes from the caller.
        request.putParam("pagesize", String.valueOf(20));
        UpdateCheckTask task = new UpdateCheckTask(new MessageListResponseHandler(this, callback));
        task.execute(request);
    }

    @Override
    public void replyMessage(String type, Message message) {
        ApiRequest request;
        // "interact", "order" and "system" messages get a PUT to /shopmessage/{id} with int status
        // 2; any other type, null included, takes the POST to /message/status with id and status
        // as strings.
        if ("interact".equals(type) ||
                "order".equals(type) ||
                "system".equals(type)) {
            request = new ApiRequest("/shopmessage/" + message.getId(), "PUT", true);

            request.putInt("status", 2);
        } else {
            request = new ApiRequest("/message/status", "POST", true);

            request.putParam("id", String.valueOf(message.getId()));
            request.putParam("status", String.valueOf(2));
        }

        // A null handler is passed, so nothing here reports the result back to the caller.
        UpdateCheckTask task = new UpdateCheckTask(null);
        task.execute(request);
    }
}
