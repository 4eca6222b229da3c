/*
 * Handles the security verification response. On error it shows the message through showErrorFor
 * and re-enables the confirm button for another try.
 */
package app.ui.listeners;

import android.app.Activity;
import android.widget.Toast;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.ShopMobileVerifyActivity;

public class ShopMobileVerifySecurityHandler implements ResponseHandler {

  public final ShopMobileVerifyActivity activity;

  public ShopMobileVerifySecurityHandler(ShopMobileVerifyActivity activity) {

    this.activity = activity;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    if (response.hasError()) {

      ShopMobileVerifyActivity.showErrorFor(activity, response.errorMessage);
      activity.confirmButton.setEnabled(true);

    } else {

      Toast.makeText(activity, "安全验证成功！", Toast.LENGTH_SHORT).show();
      // The result is set before finish so the activity that started this one for a result
      // receives RESULT_OK.
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    }
  }
}
