package common.core.app.ui.activity;

import android.content.Intent;

import com.norbeza.zhoumo.ui.activity.RestPwdEditActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * Answer of the password reset sent by RestPwdEditActivity: the progress dialog goes away, an
 * error is shown and keeps the screen, success closes it with result 4 (the password changed: log in again).
 */
public class ResetPasswordCallback implements ResponseHandler {
    public final RestPwdEditActivity activity;

    public ResetPasswordCallback(RestPwdEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (RestPwdEditActivity.progressDialogOf(activity) != null && RestPwdEditActivity.progressDialogOf(activity).isShowing()) {
            RestPwdEditActivity.progressDialogOf(activity).dismiss();
        }
        if (response.hasError()) {
            activity.showMessage(response.errorMessage);
        } else {
            activity.showMessage("修改成功！请重新登录！");
            activity.setResult(4, new Intent());
            activity.finish();
        }
    }
}
