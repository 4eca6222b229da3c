/*
 * Dialog button handler for the nearby list. It opens the system location-source settings screen
 * for a result under MainActivity.REQUEST_SETTINGS, then dismisses the dialog.
 */
package app.discover.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

public class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    public final NearbyListFragment fragment;

    public LocationSettingsDialogListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because the activity is started from the fragment, the result returns to the fragment's
        // onActivityResult with this request code.
        fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), MainActivity.REQUEST_SETTINGS);
        dialog.dismiss();
    }
}
