/*
 * ResponseHandler for the code check of RegisterValidateActivity. It always dismisses the
 * activity's progress dialog first, then takes one of three outcomes: show the error, continue the
 * password reset, or close with RESULT_OK.
 */
package common.core.app.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.RegisterValidateActivity;
import com.norbeza.zhoumo.ui.activity.RestPwdEditActivity;

/**
 * Answer of the code check of RegisterValidateActivity. Password reset goes on to
 * RestPwdEditActivity with the passwd_token (request 3, whose result 4 closes the screen); a
 * verified mobile closes the screen with RESULT_OK.
 */
public class CheckVerifyCallback implements ResponseHandler {
    public final RegisterValidateActivity activity;

    public CheckVerifyCallback(RegisterValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // The dialog may be absent or already hidden, so both are checked; the same accessor is
        // called each time rather than cached.
        if (RegisterValidateActivity.progressDialogOf(activity) != null && RegisterValidateActivity.progressDialogOf(activity).isShowing()) {
            RegisterValidateActivity.progressDialogOf(activity).dismiss();
        }
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
        } else if (activity.verifyType == RegisterValidateActivity.TYPE_PASSWORD_RESET) {
            Intent intent = new Intent(activity, RestPwdEditActivity.class);
            intent.putExtra("passwd_token", response.data.optString("passwd_token"));
            // The screen stays open here. Request code 3 lets the activity match the edit screen's
            // result when it returns.
            activity.startActivityForResult(intent, 3);
        } else {
            Toast.makeText(activity, "手机验证成功", Toast.LENGTH_LONG).show();
            // RESULT_OK is set before finish(), so the caller receives it with the close.
            activity.setResult(RegisterValidateActivity.RESULT_OK);
            activity.finish();
        }
    }
}
