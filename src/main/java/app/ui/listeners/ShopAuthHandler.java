/*
 * After a successful shop authentication check, opens ShopAuthenticateActivity for a result; on
 * error only the server message is toasted.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;
import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopAuthHandler implements ResponseHandler {
    private final ProfileAndSettingsActivity activity;

    public ShopAuthHandler(ProfileAndSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Request code 33 is what ProfileAndSettingsActivity's onActivityResult receives when that
        // screen closes, so both places must agree on it.
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // authenticate request
            activity.startActivityForResult(new Intent(activity, ShopAuthenticateActivity.class), 33);
        }
    }

}
