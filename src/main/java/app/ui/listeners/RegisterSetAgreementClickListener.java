/*
 * A click on the register screen requests agreement 4 from the user session.
 * RegisterSetAgreementHandler opens the agreement screen with the response.
 */
package app.ui.listeners;

import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;

public class RegisterSetAgreementClickListener implements View.OnClickListener {

  public final RegisterActivity activity;

  public RegisterSetAgreementClickListener(RegisterActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    UserSession.getInstance().fetchAgreement(4, new RegisterSetAgreementHandler(this));
  }
}
