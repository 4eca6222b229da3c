/*
 * A click on the register screen requests agreement 5 from the user session.
 * RegisterComAgreementHandler opens the agreement screen with the response.
 */
package app.ui.listeners;

import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;

public class RegisterComAgreementClickListener implements View.OnClickListener {

  public final RegisterActivity activity;

  public RegisterComAgreementClickListener(RegisterActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    UserSession.getInstance().fetchAgreement(5, new RegisterComAgreementHandler(this));
  }
}
