/*
 * Parses a message-list response for MessageApiImpl.getMessages and passes the "count" value and
 * the built Message list to MessageListCallback, or the error to onError.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MessageListResponseHandler implements ResponseHandler {
    public final MessageApiImpl messageApi;

    public final MessageListCallback callback;

    public MessageListResponseHandler(MessageApiImpl messageApi, MessageListCallback callback) {
        this.messageApi = messageApi;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            // optInt gives 0 when "count" is absent; it is read separately from the list, so it
            // need not equal the list size.
            int count = response.jsonObject.optInt("count");
            JSONArray json = response.jsonObject.optJSONArray("list");
            ArrayList<Message> list = new ArrayList<>();
            // Entries are not filtered: each array position becomes one Message, so the list has
            // exactly the array's length.
            if (json != null && json.length() > 0) {
                for (int i = 0, len = json.length(); i < len; i++) {
                    JSONObject jsonObject = json.optJSONObject(i);
                    list.add(new Message(jsonObject));
                }
            }
            callback.onMessageList(count, list);
        }
    }
}
