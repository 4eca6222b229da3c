/*
 * Handles the reply to a verification code request on the mobile change screen by showing the
 * error or a sent notice.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class MobileChangeSendCodeResponseHandler implements ResponseHandler {

    public final MobileChangeActivity activity;

    public MobileChangeSendCodeResponseHandler(MobileChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            // On failure the countdown stops and the phone field and code button are enabled again
            // with their original label, so another request can be made at once.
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
