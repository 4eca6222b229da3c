/*
 * Receives one page of messages along with the response's "count" value.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Message;

import java.util.ArrayList;

public interface MessageListCallback extends ErrorCallback {
    void onMessageList(int count, ArrayList<Message> messages);
}
