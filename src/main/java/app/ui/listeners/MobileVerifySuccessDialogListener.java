/*
 * Dialog button listener that closes the MobileChangeActivity held by its owning
 * MobileVerifyResultHandler. The dialog and the pressed button are ignored.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class MobileVerifySuccessDialogListener implements DialogInterface.OnClickListener {
    public final MobileVerifyResultHandler owner;
    public MobileVerifySuccessDialogListener(MobileVerifyResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
