/*
 * Opens UserAgreementActivity for the owning login click listener. It starts from the bundled
 * asset page and, when the agreement request succeeded, uses the agreementUrl from the reply
 * instead. The activity always opens, with reg_type 0.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class UserAgreementHandler implements ResponseHandler {

    private final LoginAgreementClickListener owner;

    public UserAgreementHandler(LoginAgreementClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        String url = "file:///android_asset/html/agree/user_agree.html";

        if (response.hasError() == false) {
            url = response.jsonObject.optString("agreementUrl");
        }
        Intent intent = new Intent(owner.activity, UserAgreementActivity.class);
        intent.putExtra("reg_type", 0);
        intent.putExtra("reg_agreement_url", url);
        owner.activity.startActivity(intent);
    }

}
