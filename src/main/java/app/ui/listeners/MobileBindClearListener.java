/*
 * Dialog button handler on the mobile bind screen. It empties both the verification code and
 * mobile fields, moves focus back to the mobile field and cancels the dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.MobileBindActivity;

public class MobileBindClearListener implements DialogInterface.OnClickListener {
    public final MobileBindActivity activity;

    public MobileBindClearListener(MobileBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.verifyEdit.setText("");
        activity.mobileEdit.setText("");
        activity.mobileEdit.requestFocus();
        dialog.cancel();
    }
}
