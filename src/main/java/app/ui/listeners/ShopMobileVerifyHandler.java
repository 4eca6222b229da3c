/*
 * After a successful shop mobile-check reply, opens ShopMobileVerifyActivity for a result; on
 * error the server message is toasted instead.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;
import com.norbeza.zhoumo.ui.activity.ShopMobileVerifyActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopMobileVerifyHandler implements ResponseHandler {
    private final ProfileAndSettingsActivity activity;

    public ShopMobileVerifyHandler(ProfileAndSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // The result comes back to ProfileAndSettingsActivity's onActivityResult with request code
        // 19, which that handling must match.
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // mobile check request
            activity.startActivityForResult(new Intent(activity, ShopMobileVerifyActivity.class), 19);
        }
    }
}
