package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.StartActivity;

/**
 * Start button of the agreement dialog. optId is the agreement id from the response.
 */
public class StartUseClickListener implements View.OnClickListener {
    public final AgreementHandler owner;
    public final int optId;

    public StartUseClickListener(AgreementHandler owner, int optId) {
        this.owner = owner;
        this.optId = optId;
    }

    @Override
    public void onClick(View v) {
        // The agreement is bound to this device before the shown flag is cleared.
        StartActivity.dispatchRequestLogin(owner.activity, optId);
        owner.activity.agreementShown = false;
        StartActivity.setAgreementShown(owner.activity, owner.activity.agreementShown);
    }
}
