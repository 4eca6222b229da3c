/*
 * Dialog button listener that dismisses the exit question and then closes
 * RegisterValidateActivity, leaving any result unset.
 */
package common.core.app.ui.activity;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.RegisterValidateActivity;

/** "Leave" of the exit question of RegisterValidateActivity: the screen closes unverified. */
public class ConfirmExitListener implements DialogInterface.OnClickListener {
    public final RegisterValidateActivity activity;

    public ConfirmExitListener(RegisterValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before finish(), so it is not left attached to a closing window.
        dialog.dismiss();
        activity.finish();
    }
}
