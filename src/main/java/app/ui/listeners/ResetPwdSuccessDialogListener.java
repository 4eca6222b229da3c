/*
 * Confirm button of the password-changed dialog. It sets result code 4 with an empty Intent on the
 * edit screen and finishes it, so the caller's onActivityResult receives that code.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

public class ResetPwdSuccessDialogListener implements DialogInterface.OnClickListener {
    public final ResetPwdResultHandler owner;

    public ResetPwdSuccessDialogListener(ResetPwdResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        owner.activity.setResult(4, data);
        owner.activity.finish();
    }
}
