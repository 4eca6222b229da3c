/*
 * Acts on a phone-verification result on the native-modules queue. A failure shows the server's
 * message and resets the verify button. A success sends an "authPhone" event to React and closes
 * the verify dialog.
 */
package app.react.bridge;

import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.util.ReactUtils;

import app.net.ApiResponse;

public class AuthPhoneResultRunnable implements Runnable {
    public final AuthPhoneResultHandler parent;
    public final ApiResponse result;

    public AuthPhoneResultRunnable(AuthPhoneResultHandler parent, ApiResponse result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.hasError()) {
            Toast.makeText(parent.activity, result.errorMessage, Toast.LENGTH_SHORT).show();
            // The button is changed through the UI queue thread because Android views may only be
            // touched on the UI thread, not on the native-modules thread this runs on.
            ZMReactActivity.getReactInstanceManager(parent.activity).getCurrentReactContext().runOnUiQueueThread(new ResetMobileButtonRunnable(this));
        } else {
            WritableMap param = Arguments.createMap();
            param.putString("phone", ZMReactActivity.getMobile(parent.activity));
            // Success is sent as the string "1", not as a boolean, so JS listeners receive text.
            param.putString("success", "1");

            ReactUtils.sendEvent(ZMReactActivity.getReactInstanceManager(parent.activity).getCurrentReactContext(), "authPhone", param);
            ZMReactActivity.getVerifyDialog(parent.activity).dismiss();
        }
    }
}
