/*
 * Passes a loaded page of messages to MessageListAdapter.onDataLoaded and an error's message to
 * showLoadError. The unread count and the error status code are not used.
 */
package app.adapter;

import com.norbeza.zhoumo.data.Message;

import java.util.ArrayList;

import app.order.api.MessageListCallback;

public class MessageListLoadCallback implements MessageListCallback {
    public final MessageListAdapter adapter;

    public MessageListLoadCallback(MessageListAdapter adapter) {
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
