/*
 * Opens the agreement screen with reg_type 2 and the agreementUrl the server returned for
 * agreement 2.
 */
package app.ui.listeners;

import android.content.Intent;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class LoginServiceAgreementHandler implements ResponseHandler {

  public final LoginServiceAgreementClickListener loginAgreement;

  public LoginServiceAgreementHandler(LoginServiceAgreementClickListener loginAgreement) {

    this.loginAgreement = loginAgreement;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // This handler has no fallback URL. On error it returns without opening anything, and if the
    // key is absent, optString passes an empty URL on.
    if (!response.hasError()) {

      JSONObject jsonObject = response.jsonObject;
      String agreementUrl = jsonObject.optString("agreementUrl");
      Intent intent = new Intent(loginAgreement.activity, UserAgreementActivity.class);
      intent.putExtra("reg_type", 2);
      intent.putExtra("reg_agreement_url", agreementUrl);
      loginAgreement.activity.startActivity(intent);
    }
  }
}
