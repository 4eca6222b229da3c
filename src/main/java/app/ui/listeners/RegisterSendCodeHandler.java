/*
 * Handles the reply to a registration verification code request. The progress dialog is dismissed
 * and cleared first, whatever the outcome. An error shows its message, stops the activity's
 * countdown and removes it from TimerManager. Success shows the code-sent toast and starts the
 * countdown.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;

import app.local.TimerManager;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class RegisterSendCodeHandler implements ResponseHandler {
    public final RegisterActivity activity;

    public RegisterSendCodeHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The field is nulled even when the dialog was not showing, so later checks see no dialog.
        activity.progressDialog = null;
        if (apiResponse.hasError()) {
            Toast.makeText(activity, apiResponse.errorMessage, Toast.LENGTH_LONG).show();
            activity.countdown.stop();
            TimerManager.getInstance().removeTimer(activity.countdown);
        } else {
            Toast.makeText(activity, R.string.verify_code_send_success, Toast.LENGTH_LONG).show();
            activity.countdown.start();
        }
    }
}
