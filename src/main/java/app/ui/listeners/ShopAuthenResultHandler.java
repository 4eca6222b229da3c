/*
 * Handles a response carrying shop authentication data. It dismisses any progress dialog first,
 * then either toasts the error or builds ShopAuthenData from the JSON, keeps it on the activity
 * and fills the form from it.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.data.ShopAuthenData;
import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopAuthenResultHandler implements ResponseHandler {

    public final ShopAuthenticateActivity activity;

    public ShopAuthenResultHandler(ShopAuthenticateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Dismissing before the branch means the dialog closes on both error and success.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
            return;
        } else {
            activity.authenData = new ShopAuthenData(response.jsonObject);
            ShopAuthenticateActivity.fillForm(activity, activity.authenData);
        }
    }
}
