/*
 * Opens the agreement screen with reg_type 3 after the agreement 5 lookup from the register
 * screen. The screen opens whether the request succeeds or fails.
 */
package app.ui.listeners;

import android.content.Intent;

import org.json.JSONObject;

import app.net.ApiConfig;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class RegisterComAgreementHandler implements ResponseHandler {

  public final RegisterComAgreementClickListener registerAgreement;

  public RegisterComAgreementHandler(RegisterComAgreementClickListener registerAgreement) {

    this.registerAgreement = registerAgreement;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // The bundled comagree page applies only when the request fails. On success the server's
    // agreementUrl replaces it. A missing key becomes an empty string through optString.
    String agreementUrl = ApiConfig.baseUrl + "/assets/shop/comagree.html";

    if (!response.hasError()) {

      JSONObject jsonObject = response.jsonObject;
      agreementUrl = jsonObject.optString("agreementUrl");
    }

    Intent intent = new Intent(registerAgreement.activity, UserAgreementActivity.class);
    intent.putExtra("reg_type", 3);
    intent.putExtra("reg_agreement_url", agreementUrl);
    registerAgreement.activity.startActivity(intent);
  }
}
