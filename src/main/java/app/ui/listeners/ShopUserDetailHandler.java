/*
 * Acts only on responses to user.detail. It dismisses the loading dialog if one exists. On success
 * it merges the JSON into the cached user, or builds a new user when none is cached, then saves
 * the user through the session and refills the shop form from it.
 */
package app.ui.listeners;

import app.user.UserSession;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopUserDetailHandler implements ResponseHandler {

  public final ShopProfileActivity activity;

  public ShopUserDetailHandler(ShopProfileActivity activity) {

    this.activity = activity;
  }

  @Override
  public void handler(ApiRequest request, ApiResponse response) {

    // Responses for any other request path are ignored entirely, and the loading dialog stays open
    // for them.
    if ("user.detail".equals(request.getRequestPath())) {

      if (activity.loadingDialog != null) {
        activity.loadingDialog.dismiss();
      }
      if (!response.hasError()) {
        // update current user
        User user = UserSession.getInstance().currentUser;
        if (user != null) {
          user.update(response.jsonObject);
        } else {
          user = new User(response.jsonObject);
        }
        // The user is saved before the form is refilled, so the fill step reads the updated user.
        UserSession.getInstance().saveUser(user);
        ShopProfileActivity.fillShopDataStatic(activity);
      }
    }
  }
}
