/*
 * Delivers refresh results to MessageListAdapter in the same way as the load callback: messages go
 * to onDataLoaded and an error's message text goes to showLoadError. The unread count and the
 * status are ignored.
 */
package app.adapter;

import com.norbeza.zhoumo.data.Message;

import java.util.ArrayList;

import app.order.api.MessageListCallback;

public class MessageListRefreshCallback implements MessageListCallback {
    public final MessageListAdapter adapter;

    public MessageListRefreshCallback(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMessageList(int unreadNum, ArrayList<Message> messages) {
        adapter.onDataLoaded(messages);
    }

    @Override
    public void onError(String status, String message) {
        adapter.showLoadError(message);
    }
}
