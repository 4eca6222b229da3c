/*
 * WeChat channel kept as one shared instance. getInstance creates it once and afterwards only
 * swaps the activity reference, so the API object registered with the first activity is reused.
 * After the pay-info response, pay_sign fields are copied into a PayReq, logged and sent to the
 * WeChat app. The outcome arrives through resetPayment, notifyCancel or notifyFailure; each
 * reports to the listener, drops it and clears mOrderNum.
 */
package app.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.pay.PayProcessor;
import app.util.AppLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WxPayHandler extends PayProcessor {

    public IWXAPI api;

    public static WxPayHandler instance;

    public WxPayHandler(Activity activity) {
        super(activity);
        api = WXAPIFactory.createWXAPI(activity, null);
        //需要注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WxPayHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new WxPayHandler(activity);
        } else {
            // Only the activity reference changes; api still belongs to the activity passed at
            // creation.
            instance.mActivityRef = new WeakReference<Activity>(activity);
        }
        return instance;
    }

    /**
     * Reports success with null data, so a listener here receives success with no result string.
     */
    public void resetPayment(){
        if(mListener != null){
            mListener.onSuccess(mOrderNum, null);
            mListener = null;
        }
        mOrderNum = "";
    }

    @Override
    public void handleResponse(ApiRequest req, ApiResponse resp) {
        if ("order.payinfo".equals(req.getRequestPath())) {
            JSONObject payInfo = resp.jsonObject.optJSONObject("pay_sign");
            PayReq payRequest = buildPayRequest(payInfo);
            sendPayRequest(payRequest);
        }
    }

    @Override
    public boolean isPayUtilAvailable() {
        return api.isWXAppInstalled();
    }

    private PayReq buildPayRequest(JSONObject info) {
        // A missing pay_sign yields null, and sendPayRequest then returns without sending; the
        // listener is not called.
        if (info == null) {
            return null;
        }

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = info.optString("partner_id");
        req.prepayId = info.optString("prepay_id");
        req.packageValue = info.optString("package");
        req.nonceStr = info.optString("nonce_str");
        // Read as an int and turned into a string, so a missing timestamp becomes "0".
        req.timeStamp = "" + info.optInt("timestamp");
        req.sign = info.optString("sign");
        return req;
    }

    private void sendPayRequest(PayReq request) {
        if (request == null) {
            return;
        }
        String text = "wxpay::" + request.appId + ", " + request.partnerId + ", " + request.prepayId + ", " + request.packageValue + ", " + request.nonceStr + ", " + request.timeStamp + ", " + request.sign;
        AppLog.instance.log("wxpay", text);
        api.sendReq(request);
    }

    public void notifyCancel() {
        if(mListener != null){
            mListener.onCancel(mOrderNum);
            // Dropping the listener turns a second report for the same payment into a no-op for
            // the listener.
            mListener = null;
        }
        mOrderNum = "";
    }

    public void notifyFailure(String msg) {
        AppLog.instance.log("wxpay", "wxpay::pay failed!!" + msg);
        if(mListener != null){
            mListener.onFailure(mOrderNum, msg);
            mListener = null;
        }
        mOrderNum = "";
    }

}
