/*
 * Alipay channel. When the order.payinfo response arrives, it reads the signed order string and
 * starts payment. Before Lollipop it uses AlipayClient's bound service; on later versions it uses
 * AlipayPayRunnable with the SDK PayTask. It shows a progress dialog once payment has started.
 * Both paths post result strings to AlipayResultHandler, which dismisses the dialog, extracts
 * status and memo, and calls the listener with success, cancel or failure before clearing
 * mOrderNum.
 */
package app.pay.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.pay.PayProcessor;
import app.util.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPayHandler extends PayProcessor {

    public static String TAG = "AlipayUtil";

    public AlipayResultHandler resultHandler;

    public ProgressDialog progressDialog;

    public AlipayPayHandler peer = null;

    public static final int MSG_NONE = 0;
    public static final int MSG_RESULT = 1;

    public AlipayPayHandler(Activity activity) {
        super(activity);
        resultHandler = new AlipayResultHandler(this);
    }

    @Override
    public void handleResponse(ApiRequest req, ApiResponse resp) {
        if ("order.payinfo".equals(req.getRequestPath())) {
            try {
                // getJSONObject throws when pay_sign is missing. The catch below then ends the
                // call, so no payment starts and the listener is not called.
                String orderString = resp.jsonObject.getJSONObject("pay_sign").optString("order_string");
                boolean payResult = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AlipayClient alipay = new AlipayClient();
                    payResult = alipay.pay(orderString, resultHandler, mActivityRef.get());
                } else {
                    Runnable payRunnable = new AlipayPayRunnable(this, orderString);
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    payResult = true;
                }
                // The dialog appears only if payment started; AlipayClient.pay returns false while
                // a payment is already in progress.
                if (payResult == true) {
                    progressDialog = ViewHelper.createProgressDialog((Context) mActivityRef.get(), null, "正在支付");
                    progressDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPayUtilAvailable() {
        // Returning false here makes performPay report failure instead of requesting pay info.
        if(mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return false;
        }
        boolean available = false;
        List<PackageInfo> list = mActivityRef.get().getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : list) {
            // Matches the package name case-insensitively and requires a versionCode greater than
            // 37.
            if (info.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone") && info.versionCode > 37) {
                available = true;
                break;
            }
        }
        return available;
    }

    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits r on sep (treated as a regex), then splits each item at its first "=" and keeps the
     * rest as the value. For example, "result={a=b}" gives key "result" and value "{a=b}". An item
     * with no "=" throws inside the loop; the exception is caught and the keys parsed so far are
     * returned.
     */
    public static JSONObject parseResult(String r, String sep) {
        JSONObject obj = new JSONObject();
        try {
            String[] arr = r.split(sep);
            for (String item : arr) {
                String[] kv = item.split("=");
                String k = kv[0];
                String v = item.substring(k.length() + 1);
                obj.put(k, v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Holds its owner weakly; messages that arrive after the owner is collected are dropped.
     */
    class AlipayResultHandler extends Handler {

        public WeakReference<AlipayPayHandler> owner;

        public AlipayResultHandler(AlipayPayHandler owner) {
            this.owner = new WeakReference<AlipayPayHandler>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            String result = "";

            AlipayPayHandler owner = this.owner.get();
            if (owner == null) {
                return;
            }

            String strRet = (String) msg.obj;

            // The dialog is dismissed for every message, including ones whose what is not
            // MSG_RESULT.
            owner.dismissProgress();

            switch (msg.what) {
                case MSG_RESULT: {
                    if (strRet != null) {
                        try {
                            // Example: "resultStatus={9000};memo={ok};result={x=1}" gives status
                            // "9000" and memo "ok". The offsets 14 and 6 are the lengths of
                            // "resultStatus={" and "memo={".
                            String status = strRet.substring(strRet.indexOf("resultStatus={") + 14, strRet.indexOf("};memo="));
                            final String memo = strRet.substring(strRet.indexOf("memo={") + 6, strRet.indexOf("};result="));

                            final int statusCode = Integer.valueOf(status);
                            // Status 9000 is reported as success, 6002 as cancel, and any other
                            // value as failure with the memo as the reason.
                            if (statusCode == 9000) {
                                JSONObject resObject = parseResult(strRet, ";");
                                result = resObject.getString("result");
                                // Strips the surrounding braces, so "{x=1}" becomes "x=1".
                                result = result.substring(1, result.length() - 1);
                                if(owner.mListener != null){
                                    owner.mListener.onSuccess(owner.mOrderNum, result);
                                }
                            } else if (statusCode == 6002) {
                                if(owner.mListener != null){
                                    owner.mListener.onCancel(owner.mOrderNum);
                                }
                            } else {
                                if(owner.mListener != null){
                                    owner.mListener.onFailure(owner.mOrderNum, memo);
                                }
                            }
                            // Cleared after every parsed outcome; the listener itself is kept.
                            owner.mOrderNum = "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }

            super.handleMessage(msg);
        }
    }

}
