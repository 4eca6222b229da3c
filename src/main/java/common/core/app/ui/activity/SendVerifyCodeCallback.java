/*
 * ResponseHandler for a code request of RegisterValidateActivity. An error shows its message and
 * frees the send button. Success only shows a short confirmation.
 */
package common.core.app.ui.activity;

import android.widget.Toast;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.RegisterValidateActivity;

/**
 * Answer of a code request of RegisterValidateActivity: a failure is shown and frees the button
 * at once.
 */
public class SendVerifyCodeCallback implements ResponseHandler {
    public final RegisterValidateActivity activity;

    public SendVerifyCodeCallback(RegisterValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
            // The button is freed at once so the user can ask again without waiting out a
            // countdown.
            RegisterValidateActivity.resetVerifyButtonOf(activity);
        } else {
            // Success uses a short toast, whereas the error path uses a long one.
            Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
        }
    }
}
