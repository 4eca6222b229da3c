/*
 * Opens the privacy policy page in WebViewActivity when the activity holds a policy URI. Otherwise
 * it shows a toast that the policy could not be fetched.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.PrivacyActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;

import app.config.InAppRouter;

public class PrivacyPolicyClickListener implements View.OnClickListener {
    private final PrivacyActivity activity;

    public PrivacyPolicyClickListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PrivacyActivity.getPolicyUri(activity) != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);

            // The session is appended through InAppRouter and written back into the activity, and
            // the "uri" extra below reads that updated value.
            PrivacyActivity.setPolicyUri(activity,
                    InAppRouter.appendSession(activity, PrivacyActivity.getPolicyUri(activity)));

            intent.putExtra("uri", PrivacyActivity.getPolicyUri(activity));
            // The page title comes from the settings privacy-policy string, not from the page
            // itself.
            intent.putExtra("extra_title", activity.getString(R.string.setting_privacy_policy));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getString(R.string.get_privacy_policy_error), Toast.LENGTH_LONG).show();
        }
    }
}
