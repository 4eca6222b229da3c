/*
 * Handles the reply to saving the shop name. Errors are shown in a toast. A reply marked sensitive
 * clears shopTitle and the name view and shows a warning. Any other reply shows the current
 * shopTitle.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopProfileNickSaveResponseHandler implements ResponseHandler {

    public final ShopProfileActivity activity;

    public ShopProfileNickSaveResponseHandler(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // optBoolean gives false when the flag is missing, so such a reply keeps the name.
            if (response.jsonObject.optBoolean("sensitive")) {
                activity.shopTitle = "";
                activity.nickView.setText(activity.shopTitle);
                Toast.makeText(activity, activity.getString(R.string.nick_is_sensitive), Toast.LENGTH_SHORT).show();
            } else {
                activity.nickView.setText(activity.shopTitle);
            }

        }
    }

}
