/*
 * Drives WeChat payment for orders on top of the PayUtil flow. One shared instance is created on
 * the first getInstance call, which also registers the app with the WeChat API; later calls only
 * swap in the current activity. When an order.payinfo response arrives, its pay_sign object is
 * copied into a PayReq and handed to the WeChat app. The outcome comes back through the notify
 * methods, and each one reports to the stored listener once and then resets the pending order.
 */
package com.norbeza.zhoumo.pay.wxpay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.pay.PayUtil;

import org.json.JSONObject;

public class WXPayUtil extends PayUtil {

    private static WXPayUtil instance;

    IWXAPI wxApi;

    private WXPayUtil(Activity activity) {
        super(activity);
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The first caller's activity builds the instance. Later callers overwrite the activity field,
     * so toasts and the base class use the most recent screen, while wxApi keeps the context it
     * was created with.
     */
    public static WXPayUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new WXPayUtil(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    @Override
    protected void onOrderResponse(ZWRequest zhouwanRequest, ZWResponse zhouwanResponse) {
        // Responses to any other request method are ignored here.
        if ("order.payinfo".equals(zhouwanRequest.getMethod())) {
            sendPayReq(buildPayReq(zhouwanResponse.json.optJSONObject("pay_sign")));
        }
    }

    @Override
    protected String getPayType() {
        return "2";
    }

    @Override
    protected boolean isPayAvailable() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.not_install_weixin, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns null when pay_sign is absent, and sendPayReq treats that as nothing to send. Missing
     * string fields become empty strings. A missing timestamp becomes 0 and is sent as "0", while
     * 1700000000 is sent as the text "1700000000".
     */
    private PayReq buildPayReq(JSONObject json) {
        PayReq req;
        if (json == null) {
            req = null;
        } else {
            req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = json.optString("partner_id");
            req.prepayId = json.optString("prepay_id");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("nonce_str");
            req.timeStamp = json.optInt("timestamp") + "";
            req.sign = json.optString("sign");
        }
        return req;
    }

    private void sendPayReq(PayReq req) {
        if (req == null) {
            return;
        }
        Log.d("wxpay", "wxpay::" + req.appId + ", " + req.partnerId + ", " + req.prepayId
                + ", " + req.packageValue + ", " + req.nonceStr + ", " + req.timeStamp + ", " + req.sign);
        wxApi.sendReq(req);
    }

    /**
     * The listener is cleared after one call, so a repeated result cannot be reported twice.
     * pendingOrderId is reset to -1 even when no listener is set.
     */
    public void notifyPayResult() {
        if (listener != null) {
            listener.onPaySuccess(pendingOrderId, null);
            listener = null;
        }
        pendingOrderId = -1L;
    }

    /**
     * Same one-shot pattern as notifyPayResult, reporting a cancel instead of a success.
     */
    public void notifyPayCancel() {
        if (listener != null) {
            listener.onPayCancel();
            listener = null;
        }
        pendingOrderId = -1L;
    }

    public void notifyPayFailure(String message) {
        if (listener != null) {
            listener.onPayFailure(message);
            listener = null;
        }
        pendingOrderId = -1L;
    }

}
