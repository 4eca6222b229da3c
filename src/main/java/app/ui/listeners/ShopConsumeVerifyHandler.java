/*
 * Handles the reply to a shop consume-verify request for a given code. It does nothing once the
 * activity is finishing. Otherwise it re-enables the verify button, then either shows the error or
 * opens the verified order with the code and the reply JSON as text.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.ShopConsumeVerifyActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopConsumeVerifyHandler implements ResponseHandler {
    private final ShopConsumeVerifyActivity activity;
    private final String verifyCode;

    public ShopConsumeVerifyHandler(ShopConsumeVerifyActivity activity, String verifyCode) {
        this.activity = activity;
        this.verifyCode = verifyCode;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (activity.isFinishing() == true) {
            return;
        }

        // The button is restored before branching, so it is usable again after both success and
        // failure.
        if (activity.verifyButton!=null) {
            activity.verifyButton.setEnabled(true);
            activity.verifyButton.setBackgroundResource(R.color.main_red);
        }

        if (response.hasError()) {
            ShopConsumeVerifyActivity.showVerifyError(activity, response.errorMessage);
        } else {
            ShopConsumeVerifyActivity.openVerifyOrder(activity, verifyCode, response.jsonObject.toString());
        }
    }
}
