/*
 * Puts the verify button back to its mobile_verify_btn label and enables it. The activity is
 * reached through the AuthPhoneResultRunnable and then its AuthPhoneResultHandler.
 */
package app.react.bridge;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.react.ZMReactActivity;

public class ResetMobileButtonRunnable implements Runnable {
    public final AuthPhoneResultRunnable parent;

    public ResetMobileButtonRunnable(AuthPhoneResultRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ZMReactActivity.getVerifyButton(parent.parent.activity).setText(parent.parent.activity.getString(R.string.mobile_verify_btn));
        ZMReactActivity.getVerifyButton(parent.parent.activity).setEnabled(true);
    }
}
