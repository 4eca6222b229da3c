/*
 * Dialog button listener for AccountLoginActivity. It calls cancel(true) on the mobile login task
 * if one exists, then dismisses the progress dialog. Each step has its own try block, so a failure
 * while cancelling the task still lets the dialog be dismissed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.AccountLoginActivity;

public class LoginCancelDialogListener implements DialogInterface.OnClickListener {
    public final AccountLoginActivity activity;
    public LoginCancelDialogListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
        if (activity.mobileLoginTask != null) {
            activity.mobileLoginTask.cancel(true);
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
        activity.progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
