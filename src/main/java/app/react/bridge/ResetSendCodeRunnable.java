/*
 * Sets the send-code button text back to the send_mobile_verify_code_text resource and re-enables
 * it, the same two steps ResendCodeResetRunnable takes.
 */
package app.react.bridge;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.react.ZMReactActivity;

public class ResetSendCodeRunnable implements Runnable {
    public final ZMReactActivity activity;

    public ResetSendCodeRunnable(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ZMReactActivity.getVerifyCodeButton(activity).setText(activity.getString(R.string.send_mobile_verify_code_text));
        ZMReactActivity.getVerifyCodeButton(activity).setEnabled(true);
    }
}
