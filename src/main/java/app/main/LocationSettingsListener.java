package app.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.norbeza.zhoumo.main.MainActivity;

/**
 * "设置" button of the main screen's location dialog: opens the system location settings, with
 * the result coming back to the activity under MainActivity.REQUEST_SETTINGS.
 */
public class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public LocationSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), MainActivity.REQUEST_SETTINGS);
        dialog.dismiss();
    }
}
