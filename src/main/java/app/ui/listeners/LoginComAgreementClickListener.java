/*
 * A click requests agreement 5 from the user session. LoginComAgreementHandler gets the response
 * and opens the agreement screen.
 */
package app.ui.listeners;

import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

public class LoginComAgreementClickListener implements View.OnClickListener {

  public final LoginActivity activity;

  public LoginComAgreementClickListener(LoginActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    UserSession.getInstance().fetchAgreement(5, new LoginComAgreementHandler(this));
  }
}
