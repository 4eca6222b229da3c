/*
 * When the dialog is cancelled, it cancels any pending loading request, sets the activity's
 * submitting flag and re-enables the authenticate button so it can be pressed again.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopAuthenCancelListener implements DialogInterface.OnCancelListener {

    public final ShopAuthenticateActivity activity;

    public ShopAuthenCancelListener(ShopAuthenticateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loadingTask != null) {
            activity.loadingTask.cancelRequest();
        }
        activity.submitting = true;
        activity.authenticateButton.setEnabled(true);
    }
}
