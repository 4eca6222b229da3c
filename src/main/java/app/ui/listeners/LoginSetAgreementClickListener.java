/*
 * A click requests agreement 4 from the user session. LoginSetAgreementHandler gets the response
 * and opens the agreement screen.
 */
package app.ui.listeners;

import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

public class LoginSetAgreementClickListener implements View.OnClickListener {

  public final LoginActivity activity;

  public LoginSetAgreementClickListener(LoginActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    UserSession.getInstance().fetchAgreement(4, new LoginSetAgreementHandler(this));
  }
}
