/*
 * Result handler for the request XiaomoClickListener sends after a message tap; both success and
 * error are received and ignored.
 */
package app.adapter;

import app.order.api.HomeApi;

public class MarkReadCallback implements HomeApi.FollowCallback {
    public final XiaomoClickListener clickListener;

    public MarkReadCallback(XiaomoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String status, String message) {

    }
}
