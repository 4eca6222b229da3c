/*
 * Closes the mobile change screen when the success dialog's button is pressed, reaching the screen
 * through the owning handler's activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class MobileChangeDialogDismissListener implements DialogInterface.OnClickListener {

    public final MobileChangeBindResultHandler owner;

    public MobileChangeDialogDismissListener(MobileChangeBindResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
