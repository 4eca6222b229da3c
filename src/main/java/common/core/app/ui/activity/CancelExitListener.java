package common.core.app.ui.activity;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.RegisterValidateActivity;

/** "Cancel" of the exit question of RegisterValidateActivity: the user stays on the screen. */
public class CancelExitListener implements DialogInterface.OnClickListener {
    public final RegisterValidateActivity activity;

    public CancelExitListener(RegisterValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
