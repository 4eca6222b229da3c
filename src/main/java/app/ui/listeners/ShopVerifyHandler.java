/*
 * Handles the reply to the shop consume confirmation. It records an analytics event with the
 * outcome, then either shows the error and re-enables the consume button or triggers the success
 * dialog.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ShopConfirmConsumeActivity;

import app.common.util.AnalyticsTracker;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import java.util.HashMap;

public class ShopVerifyHandler implements ResponseHandler {
    private final ShopConfirmConsumeActivity activity;

    public ShopVerifyHandler(ShopConfirmConsumeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // A reply that arrives after the screen began finishing is dropped, including its
        // analytics event.
        if (activity.isFinishing() == true) {
            return;
        }

        // The outcome is sent as the string "1" on success and "0" on error.
        int verifysuccess = !response.hasError() ? 1 : 0;
        HashMap<String, String> param = new HashMap<>(1);
        param.put("verifysuccess", verifysuccess + "");
        AnalyticsTracker.trackEvent("shop.verify.clicked", param);

        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
            activity.consumeButton.setEnabled(true);
        } else {
            ShopConfirmConsumeActivity.triggerSuccessDialog(activity);
        }
    }
}
