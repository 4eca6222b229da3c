/*
 * Dialog cancel handler that cancels the activity's pending genreRequest when there is one; with
 * no request set, cancelling the dialog does nothing more.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileCancelListener implements DialogInterface.OnCancelListener {
    public final ShopProfileActivity activity;

    public ShopProfileCancelListener(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.genreRequest != null)
            activity.genreRequest.cancelRequest();
    }
}
