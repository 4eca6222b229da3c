/*
 * A click requests agreement 2 from the user session. LoginServiceAgreementHandler opens the
 * agreement screen when the result arrives.
 */
package app.ui.listeners;

import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

public class LoginServiceAgreementClickListener implements View.OnClickListener {

  public final LoginActivity activity;

  public LoginServiceAgreementClickListener(LoginActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    UserSession.getInstance().fetchAgreement(2, new LoginServiceAgreementHandler(this));
  }
}
