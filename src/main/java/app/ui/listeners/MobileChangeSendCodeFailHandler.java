/*
 * Handles the reply to a verification code request on the mobile change screen: on error it
 * unlocks the inputs and shows the message, on success it confirms the code was sent.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MobileChangeSendCodeFailHandler implements ResponseHandler {

    public final MobileChangeActivity activity;

    public MobileChangeSendCodeFailHandler(MobileChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            // The countdown is stopped first, and then the phone field, button and button label
            // are restored, so the user can request a new code right away.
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
