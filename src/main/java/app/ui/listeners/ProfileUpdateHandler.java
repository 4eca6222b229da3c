/*
 * Applies a successful profile-update reply to the signed-in user and saves it through
 * UserSession. The progress dialog is dismissed first whatever the outcome; on error nothing else
 * happens.
 */
package app.ui.listeners;

import android.app.ProgressDialog;

import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

public class ProfileUpdateHandler implements ResponseHandler {
    private final ProfileAndSettingsActivity activity;

    public ProfileUpdateHandler(ProfileAndSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (response.hasError() == false) {
            User user = UserSession.getInstance().currentUser;
            if (user != null) {
                // An existing user is updated in place from the reply's JSON. With no current
                // user, one is built from the same JSON, and either way saveUser receives it.
                user.update(response.jsonObject);
            } else {
                user = new User(response.jsonObject);
            }
            UserSession.getInstance().saveUser(user);
        }
    }
}
