/*
 * Dialog button handler that closes the dialog it belongs to, whichever button was pressed.
 */
package app.discover.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public final NearbyListFragment fragment;

    public DismissDialogClickListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button behaves the same.
        dialog.dismiss();
    }
}
