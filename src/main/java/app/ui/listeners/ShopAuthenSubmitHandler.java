/*
 * Handles the response to submitting shop authentication after dismissing any progress dialog. An
 * error is toasted and the authenticate button is re-enabled for another try. Success toasts a
 * confirmation, sets RESULT_OK and finishes the activity.
 */
package app.ui.listeners;

import android.app.Activity;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopAuthenSubmitHandler implements ResponseHandler {

    public final ShopAuthenticateActivity activity;

    public ShopAuthenSubmitHandler(ShopAuthenticateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
            activity.authenticateButton.setEnabled(true);
        } else {
            // Fixed success notice shown just before the screen closes.
            Toast.makeText(activity,"提交认证资料成功!~",Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
