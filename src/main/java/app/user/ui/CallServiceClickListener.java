/*
 * On click, opens the phone dialer with the service number, which is read from the app
 * configuration at click time, and launches it through the owning fragment's context.
 */
package app.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.user.UserFragment;

import app.startup.AppConfig;

public class CallServiceClickListener implements View.OnClickListener {

    public final UserFragment fragment;

    public CallServiceClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String telephone = AppConfig.contact.mServicePhone;
        Uri uri = Uri.parse("tel:" + telephone);
        // ACTION_DIAL only fills in the number; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        fragment.context.startActivity(intent);
    }
}
