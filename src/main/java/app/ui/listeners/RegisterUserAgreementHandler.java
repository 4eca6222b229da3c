/*
 * Opens the agreement screen with reg_type 0 after the agreement 1 lookup. The screen opens
 * whether the request succeeds or fails.
 */
package app.ui.listeners;

import android.content.Intent;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class RegisterUserAgreementHandler implements ResponseHandler {

  public final RegisterUserAgreementClickListener registerAgreement;

  public RegisterUserAgreementHandler(RegisterUserAgreementClickListener registerAgreement) {

    this.registerAgreement = registerAgreement;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // The page bundled in the app's assets is the fallback, used only on error. On success the
    // server's agreementUrl replaces it. A missing key becomes an empty string through optString.
    String agreementUrl = "file:///android_asset/html/agree/user_agree.html";

    if (!response.hasError()) {

      JSONObject jsonObject = response.jsonObject;
      agreementUrl = jsonObject.optString("agreementUrl");
    }

    Intent intent = new Intent(registerAgreement.activity, UserAgreementActivity.class);
    intent.putExtra("reg_type", 0);
    intent.putExtra("reg_agreement_url", agreementUrl);
    registerAgreement.activity.startActivity(intent);
  }
}
