/*
 * Opens the phone dialer with the service number from AppConfig.contact filled in when the view is
 * tapped.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.startup.AppConfig;

public class DialPhoneClickListener implements View.OnClickListener {

    public final UserAgreementActivity activity;

    public DialPhoneClickListener(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call.
        Uri uri = Uri.parse("tel:" + AppConfig.contact.mServicePhone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(intent);
    }
}
