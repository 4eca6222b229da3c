package common.core.app.ui.activity;

import android.widget.Toast;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.BindMobileActivity;

/**
 * Answer of a code request of BindMobileActivity (bind flow): a failure stops the countdown,
 * frees the number field and the button and is shown; a success is only shown.
 */
public class BindCodeCallback implements ResponseHandler {
    public final BindMobileActivity activity;

    public BindCodeCallback(BindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            BindMobileActivity.stopCountdownOf(activity);
            activity.phoneEdit.setEnabled(true);
            BindMobileActivity.resetVerifyButtonOf(activity);
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "验证码发送成功\n请注意查收", Toast.LENGTH_LONG).show();
        }
    }
}
