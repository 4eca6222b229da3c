/*
 * Handles the reply to a verify request on ShopVerifyActivity and ignores it if the activity is
 * finishing. An error is shown through showErrorFor. Success passes the payload given at
 * construction, together with the whole response JSON as a string, to openOrderVerifyFor.
 */
package app.ui.listeners;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;

public class ShopVerifyResultHandler implements ResponseHandler {
    public final ShopVerifyActivity activity;
    public final String payload;
    public ShopVerifyResultHandler(ShopVerifyActivity activity, String payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(activity.isFinishing()) {
            return;
        }

        if(response.hasError()) {
            ShopVerifyActivity.showErrorFor(activity, response.errorMessage);
        } else {
            String orderJsonString = response.jsonObject.toString();
            ShopVerifyActivity.openOrderVerifyFor(activity, payload, orderJsonString);
        }
    }
}
