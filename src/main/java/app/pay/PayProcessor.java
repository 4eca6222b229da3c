/*
 * Base class for payment channels. performPay checks whether the channel can run. If it can, it
 * stores the listener and order number and asks the server for pay info, with itself as the
 * response handler. handler() reports request errors to the listener; otherwise it adopts any
 * order number the server returns and passes the response to the subclass's handleResponse.
 * Subclasses share mActivityRef, mListener and mOrderNum and report outcomes through the listener
 * with the stored order number.
 */
package app.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.pay.uppay.UnionPayUtil;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.order.api.OrderPayApi;
import app.pay.alipay.AlipayPayHandler;
import app.pay.wxpay.WxPayHandler;

import java.lang.ref.WeakReference;

public abstract class PayProcessor implements ResponseHandler {

    public interface PayListener {
        public void onSuccess(String orderNum, String data);
        public void onCancel(String orderNum);
        public void onFailure(String orderNum, String reason);
    }

    /**
     * Held weakly, so get() returns null once the activity has been collected; each use must allow
     * for that.
     */
    public WeakReference<Activity> mActivityRef;
    public PayListener mListener;
    public String mOrderNum;

    public PayProcessor(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * The listener is kept even when the channel is unavailable. onFailure then receives the
     * requested order number.
     */
    public void performPay(String orderNum, int payMod, PayListener listener) {
        mListener = listener;
        if (isPayUtilAvailable()) {
            // mOrderNum is set only on this path; when the channel is unavailable it keeps
            // whatever value it had before.
            mOrderNum = orderNum;
            OrderPayApi.getPayInfo(orderNum, payMod, this);
        } else if (mListener != null) {
            // The tip stays empty when the activity is gone or the processor is neither the Alipay
            // nor the WeChat handler.
            String tip = "";
            Activity activity = mActivityRef.get();
            if (activity != null && this instanceof AlipayPayHandler) {
                tip = activity.getString(R.string.hint_alipay_unavailable);
            } else if (activity != null && this instanceof WxPayHandler) {
                tip = activity.getString(R.string.hint_wxpay_unavailable);
            } else if (this instanceof UnionPayUtil) {
            }
            mListener.onFailure(orderNum, tip);
        }
    }

    @Override
    public void handler(ApiRequest req, ApiResponse resp) {
        if (resp.hasError()) {
            Toast.makeText(mActivityRef.get(), resp.errorMessage, Toast.LENGTH_SHORT).show();
            // Cleared after onFailure, so the listener gets the failed order number on request
            // errors.
            if(mListener != null) {
                mListener.onFailure(mOrderNum, resp.errorMessage);
            }
            mOrderNum = "";
        } else {
            String orderNum = resp.jsonObject.optString("order_num");
            // Example: the request was for "A" and the server returns "B", so mOrderNum becomes
            // "B" before handleResponse. Later listener calls then report "B". An empty or missing
            // order_num keeps the requested number.
            if (!TextUtils.isEmpty(orderNum) && !mOrderNum.equals(orderNum)) {
                mOrderNum = orderNum;
            }
            handleResponse(req, resp);
        }
    }

    public abstract void handleResponse(ApiRequest req, ApiResponse resp);

    public abstract boolean isPayUtilAvailable();

}
