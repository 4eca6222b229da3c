/*
 * Cancel button of the login progress dialog. It cancels the mobile login task if one exists, then
 * dismisses the progress dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.LoginActivity;

public class LoginCancelClickListener implements DialogInterface.OnClickListener {
  public final LoginActivity activity;

  public LoginCancelClickListener(LoginActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {

    // Each step has its own try block, so a failed cancel still lets the dialog be dismissed.
    try {
      if (activity.mobileLoginTask != null) {
        activity.mobileLoginTask.cancel(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      activity.progressDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
