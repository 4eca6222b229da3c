/*
 * Handles the reply to a login verify-code request on LoginActivity. It closes the progress
 * dialog, then either starts the resend countdown or shows the server error and stops the timer.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

import app.local.TimerManager;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ToastUtils;

public class LoginVerifyCodeHandler implements ResponseHandler {
    private final LoginActivity activity;

    public LoginVerifyCodeHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Only a dialog that is still showing is cancelled; a dialog that is already gone is left
        // alone.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }

        if (!response.hasError()) {
            ToastUtils.showToast(activity, R.string.verify_code_send_success, Toast.LENGTH_LONG);
            activity.codeTimer.startCountdown();
        } else {
            ToastUtils.showToast(activity, response.errorMessage);
            // On failure the countdown is reset and the timer is also unregistered from
            // TimerManager, so it no longer runs.
            activity.codeTimer.resetCountdown();
            TimerManager.getInstance().removeTimer(activity.codeTimer);
        }
    }
}
