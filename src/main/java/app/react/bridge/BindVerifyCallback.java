/*
 * Reacts to the outcome of a payment step. Success asks the server to verify the order with the
 * stored verify type. Failure records the order number and shows an error dialog. Cancel closes
 * the progress dialog and cancels the order.
 */
package app.react.bridge;

import android.text.TextUtils;

import com.norbeza.zhoumo.react.ZMReactActivity;

import app.order.api.OrderPayApi;
import app.pay.PayProcessor;

public class BindVerifyCallback implements PayProcessor.PayListener {
    public final ZMReactActivity activity;
    public final int verifyType;

    public BindVerifyCallback(ZMReactActivity activity, int verifyType) {
        this.activity = activity;
        this.verifyType = verifyType;
    }


    @Override
    public void onSuccess(String orderNum, String key) {
        // The key given by the processor is not passed on: the order is verified with an empty
        // secret, and the order number is not stored here.
        OrderPayApi.verifyOrder(orderNum, "", verifyType, activity.payCallback);
    }

    @Override
    public void onFailure(String orderNum, String error) {
        // An empty order number keeps the one stored before.
        if (!TextUtils.isEmpty(orderNum)) {
            ZMReactActivity.setOrderNum(activity, orderNum);
        }
        ZMReactActivity.relayShowErrorDialog(activity, error);
    }

    @Override
    public void onCancel(String orderNum) {
        ZMReactActivity.setOrderNum(activity, orderNum);
        // Any exception from dismissing is swallowed so that the order is still cancelled below.
        try {
            if (!activity.isFinishing()) {
                ZMReactActivity.getProgressDialog(activity).dismiss();
            }
        } catch (Exception ignored) {
        }
        ZMReactActivity.relayCancelOrder(activity);
    }
}
