/*
 * A click on the register screen requests agreement 1 from the user session.
 * RegisterUserAgreementHandler opens the agreement screen with the response.
 */
package app.ui.listeners;

import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;

public class RegisterUserAgreementClickListener implements View.OnClickListener {

  public final RegisterActivity activity;

  public RegisterUserAgreementClickListener(RegisterActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    UserSession.getInstance().fetchAgreement(1, new RegisterUserAgreementHandler(this));
  }
}
