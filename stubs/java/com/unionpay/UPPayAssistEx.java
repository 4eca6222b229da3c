// Stand-in for the UnionPay payment plugin: only the members this app calls. No payment can be made
// here: startPay hands the activity a "fail" result (extra "pay_result") through onActivityResult, on
// the main thread, as the plugin's screen would when it closes. Only test code may change the answer
// through testResult (e.g. "success", which also carries a result_data, or "cancel").
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public final class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    /** The pay_result the next payment reports. Test hook: production code never sets it. */
    public static String testResult = "fail";

    private UPPayAssistEx() {
    }

    public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent();
        data.putExtra("pay_result", testResult);
        if ("success".equals(testResult)) {
            // As the plugin reports a success: the signed result for the app's server to verify.
            data.putExtra("result_data", "{\"sign\":\"stand-in\",\"data\":\"pay_result=success&tn=" + tn + "\"}");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
        return 0;
    }

    private static void deliver(Activity activity, Intent data) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
        } catch (Exception e) {
            Log.e("UPPayAssistEx", "result not delivered", e);
        }
    }
}
