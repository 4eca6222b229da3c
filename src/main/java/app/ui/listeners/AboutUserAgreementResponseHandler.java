/*
 * Opens the user agreement screen once the agreement request returns, passing the page to load in
 * the "reg_agreement_url" extra.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.ui.activity.AboutActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class AboutUserAgreementResponseHandler implements ResponseHandler {

    public final AboutActivity activity;

	public AboutUserAgreementResponseHandler(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (!response.hasError()) {
			// optString gives an empty string when the key is missing, so a successful reply
			// without "agreementUrl" still opens the screen, with an empty URL.
			final String agreementUrl = response.jsonObject.optString
                    ("agreementUrl");
			Intent intent = new Intent(activity, UserAgreementActivity.class);
			intent.putExtra("reg_agreement_url", agreementUrl);
			activity.startActivity(intent);
		} else {
			// Falls back to the bundled agreement page
			Intent intent = new Intent(activity, UserAgreementActivity.class);
			// The same extra key as on the success path, so the agreement screen reads both cases
			// the same way.
			intent.putExtra("reg_agreement_url",
					"file:///android_asset/html/agree/user_agree.html");
			activity.startActivity(intent);
		}
	}

}
