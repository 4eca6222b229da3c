/*
 * Opens the agreement screen with reg_type 1 after the agreement 4 lookup. It does this whether
 * the request succeeds or fails.
 */
package app.ui.listeners;

import android.content.Intent;

import org.json.JSONObject;

import app.net.ApiConfig;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class LoginSetAgreementHandler implements ResponseHandler {

  public final LoginSetAgreementClickListener loginClick;

  public LoginSetAgreementHandler(LoginSetAgreementClickListener loginClick) {

    this.loginClick = loginClick;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // The bundled setagree page is used only when the request fails. On success the server's
    // agreementUrl replaces it. A missing key becomes an empty string through optString rather
    // than falling back.
    String agreementUrl = ApiConfig.baseUrl + "/assets/shop/setagree.html";

    if (!response.hasError()) {

      JSONObject response_jsonObject = response.jsonObject;
      agreementUrl = response_jsonObject.optString("agreementUrl");
    }

    Intent intent = new Intent(loginClick.activity, UserAgreementActivity.class);
    intent.putExtra("reg_type", 1);
    intent.putExtra("reg_agreement_url", agreementUrl);
    loginClick.activity.startActivity(intent);
  }
}
