package com.norbeza.zhoumo.pay;

import android.app.Activity;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;

/**
 * The older base of one payment channel (orders named by id): pay fetches order.payinfo for the
 * order and this channel's pay type, and hands the answer to the channel; results go to the
 * listener. The newer channels extend app.pay.PayProcessor.
 */
public abstract class PayUtil implements ZWResponseHandler {

    public interface PayListener {
        void onPaySuccess(long orderId, String data);

        void onPayCancel();

        void onPayFailure(String message);
    }

    protected Activity activity;
    protected PayListener listener;
    /** The order being paid, -1 when none. */
    protected long pendingOrderId = -1L;

    protected PayUtil(Activity activity) {
        this.activity = activity;
    }

    /** Does nothing but keep the listener when the channel is unavailable (the channel says why). */
    public void pay(long orderId, PayListener listener) {
        this.listener = listener;
        if (!isPayAvailable()) {
            return;
        }
        pendingOrderId = orderId;
        ZWRequest request = new ZWRequest("order.payinfo", true);
        request.addParam("order_id", orderId);
        request.addParam("pay_type", getPayType());
        new ZWClientAsyncTask(this).send(request);
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        if (response.isError()) {
            if (listener != null) {
                listener.onPayFailure(response.errorMessage);
                listener = null;
            }
            pendingOrderId = -1L;
            return;
        }
        onOrderResponse(request, response);
    }

    protected abstract void onOrderResponse(ZWRequest request, ZWResponse response);

    protected abstract String getPayType();

    protected abstract boolean isPayAvailable();
}
