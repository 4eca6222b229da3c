/*
 * First step of a two-step save. It handles the upload response, then passes the returned path and
 * url to submitShopInfoStatic, which continues the save. On error it toasts the message and
 * re-enables the save button.
 */
package app.ui.listeners;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileUploadHandler implements ResponseHandler {

  public final ShopProfileActivity activity;
  public final ProgressDialog dialog;

  public ShopProfileUploadHandler(ShopProfileActivity activity, ProgressDialog dialog) {

    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // The dialog is dismissed before branching, so it closes on both outcomes.
    dialog.dismiss();
    if (response.hasError()) {

      Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
      activity.saveButton.setEnabled(true);
    } else {

      JSONObject obj = response.jsonObject;
      // If either key is absent, optString yields an empty string, which is passed on unchanged.
      String url = obj.optString("url");
      String path = obj.optString("path");
      ShopProfileActivity.submitShopInfoStatic(activity, path, url);
    }
  }
}
