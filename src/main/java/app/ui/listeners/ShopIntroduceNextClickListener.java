/*
 * Handles the next button on the shop introduce screen by passing the user through gates in order.
 * Registration opens if the user is not logged in, or if the account is not self type and has
 * neither self bind nor a login password. A self-type account without an authenticated mobile
 * opens the mobile change screen. Only after both gates pass does the presenter load agreement
 * statuses into AgreementStatusCallback.
 */
package app.ui.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;

public class ShopIntroduceNextClickListener implements View.OnClickListener {

  public final ShopIntroduceActivity activity;

  public ShopIntroduceNextClickListener(ShopIntroduceActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    User user = null;
    UserSession session = UserSession.getInstance();
    if (session.isLoggedIn()) {

      user = session.currentUser;
    }

    boolean login = session.isLoggedIn() && user != null;
    // login guards the rest of the expression, so user is not null whenever getType runs here or
    // in the later checks.
    boolean pwd = login && ("self".equals(user.getType())
        || user.isSelfBind() || user.isHaveLoginPassword());

    if (!login || !pwd) {

      // Request code 1. The phone extra is empty when there is no user.
      activity.startActivityForResult(new Intent(activity, RegisterActivity.class)
          .putExtra("reg_type", 1)
          .putExtra("phone", user == null ? "" : user.getMobile())
          .putExtra("shop_to_register", 1), 1);
      return;
    }

    if ("self".equals(user.getType())
        && (TextUtils.isEmpty(user.getMobile()) || !user.isMobileAuth())) {

      // Request code 16. Because of the first gate, user is not null here.
      activity.startActivityForResult(new Intent(activity, MobileChangeActivity.class), 16);
      return;
    }

    ShopIntroduceActivity.getPresenter(activity).loadAgreements(new AgreementStatusCallback(this));
  }
}
