/*
 * Card payment processor built on the UnionPay plugin. When the order.payinfo response arrives, it
 * reads the transaction number tn from the response's pay_sign object and starts the plugin on the
 * held activity with mode sMode. The host then passes the plugin's result intent to
 * onActivityResult, which maps success, fail and cancel onto the listener and clears mOrderNum. A
 * single static instance means the result reaches the processor that started the payment;
 * getInstance only swaps in a weak reference to the current activity.
 */
package com.norbeza.zhoumo.pay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.pay.PayProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayUtil extends PayProcessor {
    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    public static final String sMode = "00";
    public static UnionPayUtil sUnionPayUtil;

    public UnionPayUtil(Activity activity) {
        super(activity);
    }

    /**
     * One shared instance, so the result in onActivityResult reaches the one that started the
     * payment; reuse only swaps the activity reference.
     */
    public static UnionPayUtil getInstance(Activity activity) {
        if (sUnionPayUtil == null) {
            sUnionPayUtil = new UnionPayUtil(activity);
        } else {
            sUnionPayUtil.mActivityRef = new java.lang.ref.WeakReference<Activity>(activity);
        }
        return sUnionPayUtil;
    }

    @Override
    public void handleResponse(ApiRequest req, ApiResponse response) {
        String tn = null;
        // Only responses for the order.payinfo path start a payment; responses for any other path
        // are ignored.
        if ("order.payinfo".equals(req.getRequestPath())) {
            try {
                JSONObject data = response.jsonObject.getJSONObject("pay_sign");
                tn = data.optString("tn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The activity is held weakly, so if it has been collected no payment is started.
            if (mActivityRef.get() != null) {
                UPPayAssistEx.startPay(mActivityRef.get(), null, null, tn, sMode);
            }
        }
    }

    @Override
    public boolean isPayUtilAvailable() {
        return true;
    }


    public void onActivityResult(String orderNum, Intent data) {
        // A result is ignored unless it belongs to the order in progress and comes with an intent.
        if (!orderNum.equals(mOrderNum) || data == null) {
            return;
        }
        // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        String strResult = bundle.getString("pay_result");
        if (TextUtils.isEmpty(strResult)) {
            return;
        }
        // 处理返回码
        if (strResult.equalsIgnoreCase("success")) {
            // 支付成功后，extra中如果存在result_data，一并传给监听器
            if (data.hasExtra("result_data")) {
                // When present, result_data is passed to onSuccess; otherwise onSuccess gets null.
                String result = data.getStringExtra("result_data");
                if (mListener != null) {
                    mListener.onSuccess(mOrderNum, result);
                }
            } else {
                if (mListener != null) {
                    mListener.onSuccess(mOrderNum, null);
                }
            }
        } else if (strResult.equalsIgnoreCase("fail")) {
            if (mListener != null) {
                mListener.onFailure(mOrderNum, "支付失败!");
            }
        } else if (strResult.equalsIgnoreCase("cancel")) {
            if (mListener != null) {
                mListener.onCancel(mOrderNum);
            }
        }
        // Cleared after any non-empty result string, so a repeated result for the same order no
        // longer matches the check at the top. The early returns leave it set.
        mOrderNum = "";
    }
}
