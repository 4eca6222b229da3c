/*
 * Restores the send-code button to the text of the send_mobile_verify_code_text string resource
 * and enables it, so a code can be requested again.
 */
package app.react.bridge;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.react.ZMReactActivity;

public class ResendCodeResetRunnable implements Runnable {
    public final ZMReactActivity activity;

    public ResendCodeResetRunnable(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ZMReactActivity.getVerifyCodeButton(activity).setText(activity.getString(R.string.send_mobile_verify_code_text));
        ZMReactActivity.getVerifyCodeButton(activity).setEnabled(true);
    }
}
