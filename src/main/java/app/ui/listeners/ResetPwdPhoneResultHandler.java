/*
 * Handles the reply to requesting a password-reset code for a phone number. If the progress dialog
 * is showing, it is cancelled first. An error toasts its message. Success toasts a code-sent
 * notice and opens ResetPwdValidateActivity with type 2 and the phone, expecting a result under
 * request code 3.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ResetPwdPhoneActivity;
import com.norbeza.zhoumo.ui.activity.ResetPwdValidateActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ResetPwdPhoneResultHandler implements ResponseHandler {
    public final ResetPwdPhoneActivity activity;
    public final String phone;

    public ResetPwdPhoneResultHandler(ResetPwdPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        // Each getter call reads the activity's dialog again. It must be non-null and showing
        // before cancel is called.
        if (ResetPwdPhoneActivity.getProgressDialog(activity) != null && ResetPwdPhoneActivity.getProgressDialog(activity).isShowing()) {
            ResetPwdPhoneActivity.getProgressDialog(activity).cancel();
        }
        if (apiResponse.hasError()) {
            Toast.makeText(activity, apiResponse.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "验证码已逃窜至你的手机~", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, ResetPwdValidateActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("phone", phone);
            activity.startActivityForResult(intent, 3);
        }
    }
}
