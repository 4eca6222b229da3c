/*
 * Click handler on the register screen. It calls fetchAgreement with argument 2 and passes the
 * reply to AgreementLinkHandler, which opens the agreement page.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.RegisterActivity;

import app.user.UserSession;

public class RegisterClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserSession.getInstance().fetchAgreement(2, new AgreementLinkHandler(this));
    }
}
