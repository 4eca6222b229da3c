/*
 * Dialog button listener that finishes the MobileChangeActivity held by its owning
 * ChangeMobileResultHandler, reaching it through that handler's activity field.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class BindSuccessDialogListener implements DialogInterface.OnClickListener {
    public final ChangeMobileResultHandler owner;
    public BindSuccessDialogListener(ChangeMobileResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
