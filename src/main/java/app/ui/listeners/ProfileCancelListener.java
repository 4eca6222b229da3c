/*
 * When the dialog this listener is set on is cancelled, stops the activity's pending settings
 * request. A null settingsRequest is skipped.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;

import app.net.RequestTask;

public class ProfileCancelListener implements DialogInterface.OnCancelListener {
    private final ProfileAndSettingsActivity activity;

    public ProfileCancelListener(ProfileAndSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        RequestTask request = activity.settingsRequest;
        if (request != null) {
            request.cancelRequest();
        }
    }
}
