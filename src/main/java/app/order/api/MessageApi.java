/*
 * Declares message operations: a paged fetch by type and offset, marking messages read, sending,
 * and replying by id, where replyMessage alone takes no callback.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Message;

public interface MessageApi {

    interface MessageSuccessCallback extends ErrorCallback {
        void onSuccess();
    }



    /**
     * 获取消息列表
     */
    void getMessages(String messageType, int offset, MessageListCallback callback);

    /**
     * 标记消息已读
     */
    void markMessagesRead(MessageSuccessCallback callback);

    /**
     * 发送用户消息
     */
    void sendMessage(Message message, MessageSuccessCallback callback);


    void replyMessage(String id, Message message);

}
