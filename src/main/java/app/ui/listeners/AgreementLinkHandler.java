/*
 * Handles the agreement lookup started by RegisterClickListener. On a reply without error it opens
 * UserAgreementActivity with reg_type 2 and the returned agreementUrl, starting it from the
 * register activity that the listener holds.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class AgreementLinkHandler implements ResponseHandler {
    public final RegisterClickListener activity;

    public AgreementLinkHandler(RegisterClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest apiRequest, ApiResponse apiResponse) {
        // Error replies are dropped with no message, and no screen opens.
        if (!apiResponse.hasError()) {
            // optString does not throw when the key is missing, so the page still opens without a
            // URL from the reply.
            String agreementUrl = apiResponse.jsonObject.optString("agreementUrl");
            Intent intent = new Intent(activity.activity, UserAgreementActivity.class);
            intent.putExtra("reg_type", 2);
            intent.putExtra("reg_agreement_url", agreementUrl);
            activity.activity.startActivity(intent);
        }
    }
}
