package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.StartActivity;

/**
 * Cancel button of the agreement dialog. It only clears the shown flag, so the start goes on
 * without binding the agreement.
 */
public class StartCancelClickListener implements View.OnClickListener {
    public final AgreementHandler owner;

    public StartCancelClickListener(AgreementHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.agreementShown = false;
        StartActivity.setAgreementShown(owner.activity, owner.activity.agreementShown);
    }
}
