package app.adapter;

import com.norbeza.zhoumo.data.Message;

import java.util.ArrayList;

import app.order.api.MessageListCallback;

/**
 * Refresh results are forwarded the same way as loads, through appendData. unreadNum is not used.
 */
public class MessageListRefreshCallback implements MessageListCallback {
    public final MessageListAdapter fragment;

    public MessageListRefreshCallback(MessageListAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageList(int unreadNum, ArrayList<Message> messages) {
        fragment.onDataLoaded(messages);
    }

    @Override
    public void onError(String status, String message) {
        fragment.showLoadError(message);
    }
}
