/*
 * Handles the send-code response on the mobile verify screen. On error it toasts the message and
 * re-enables the send button so the user can retry. On success it posts message 17 to the
 * activity's handler.
 */
package app.ui.listeners;

import android.widget.Toast;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.ShopMobileVerifyActivity;

public class ShopMobileSendCodeHandler implements ResponseHandler {

  public final ShopMobileVerifyActivity activity;

  public ShopMobileSendCodeHandler(ShopMobileVerifyActivity activity) {

    this.activity = activity;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    if (response.hasError()) {

      Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
      activity.sendCodeButton.setEnabled(true);

    } else {

      // On success the send button is left as the activity set it.
      activity.mHandler.sendEmptyMessage(17);
    }
  }
}
