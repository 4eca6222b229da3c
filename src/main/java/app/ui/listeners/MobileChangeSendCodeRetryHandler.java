/*
 * Handles the reply to a repeated verification code request on the mobile change screen by showing
 * the error or a sent notice.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MobileChangeSendCodeRetryHandler implements ResponseHandler {
    public final MobileChangeActivity activity;

    public MobileChangeSendCodeRetryHandler(MobileChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            // A failed send stops the countdown and restores the phone field, the button and its
            // label, so the user is not locked out until the timer ends.
            MobileChangeActivity.stopCountdownOf(activity);

            activity.newPhoneEdit.setEnabled(true);
            activity.verifyButton.setEnabled(true);
            activity.verifyButton.setText("  获取验证码  ");

            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "验证码发送成功\n请注意查收", Toast.LENGTH_LONG).show();
        }
    }
}
