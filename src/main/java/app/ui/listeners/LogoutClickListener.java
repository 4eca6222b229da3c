/*
 * Confirm button of the logout dialog. It asks the user session to log out, passing the settings
 * activity, then finishes that activity so the settings screen does not stay open.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;

public class LogoutClickListener implements DialogInterface.OnClickListener {

  public final ProfileAndSettingsActivity activity;

  public LogoutClickListener(ProfileAndSettingsActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {

    UserSession.getInstance().logout(activity);
    activity.finish();
  }
}
