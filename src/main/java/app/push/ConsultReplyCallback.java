package app.push;

/**
 * A screen that shows the in-app notice of a new consult reply.
 */
public interface ConsultReplyCallback {

    /** A reply arrived for the consult of this order. */
    void onReplyReceived(String orderId);

    /** The notice was tapped or its time ran out: remove it. */
    void onClicked();
}
