/*
 * Shows a toast for the reply to a reset-password code send: the server's error message on
 * failure, a fixed notice on success.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ResetPwdValidateActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ResetPwdValidateSendResponseHandler implements ResponseHandler {

	public final ResetPwdValidateActivity activity;

	public ResetPwdValidateSendResponseHandler(ResetPwdValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
			Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG)
					.show();
		} else {
			// No countdown or button state changes here; only the message differs by outcome.
			Toast.makeText(activity, "验证码已逃窜至你的手机~",
					Toast.LENGTH_LONG).show();
		}
	}

}
