/*
 * On click, asks UserSession for agreement type 1 and lets UserAgreementHandler open the page. The
 * activity field is package-visible so that handler can reach it.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.LoginActivity;

import app.user.UserSession;

public class LoginAgreementClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public LoginAgreementClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserSession userSession = UserSession.getInstance();
        userSession.fetchAgreement(1, new UserAgreementHandler(this));
    }

}
