/*
 * Opens the dialer with the configured service phone number filled in. ACTION_DIAL only fills in
 * the number and the user still places the call, so no call permission is needed.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.startup.AppConfig;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;

public class ShopCallPhoneClickListener implements View.OnClickListener {

  public final ShopIntroduceActivity activity;

  public ShopCallPhoneClickListener(ShopIntroduceActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    Uri uri = Uri.parse("tel:" + AppConfig.contact.mServicePhone);
    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
    activity.startActivity(intent);
  }
}
