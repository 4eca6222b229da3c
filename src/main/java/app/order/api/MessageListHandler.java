/*
 * Parses a message-list response into Message objects and passes them with the count to
 * MessageListCallback.onMessageList, or reports the error code and message to onError.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MessageListHandler implements ResponseHandler {

    public final ShopService network;
    public final MessageListCallback callback;

    public MessageListHandler(ShopService network, MessageListCallback callback) {
        this.network = network;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        }else {
            int count = response.jsonObject.optInt("count");
            // optJSONArray returns null when "list" is missing or is not an array. The guard below
            // then leaves messages empty.
            JSONArray array = response.jsonObject.optJSONArray("list");
            ArrayList<Message> messages = new ArrayList<Message>();
            if(array != null && array.length() > 0) {
                for(int i = 0, size = array.length(); i < size; i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null goes straight to the Message constructor.
                    JSONObject jsonObject = array.optJSONObject(i);
                    Message message = new Message(jsonObject);
                    messages.add(message);
                }
            }
            // count is 0 when absent and is passed independently of how many messages were built.
            callback.onMessageList(count, messages);
        }
    }

}
