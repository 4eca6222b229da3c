/*
 * Signs the current agreement when its submit view is clicked: types 2 and 3 first log their own
 * analytics events, then one AgreementStatus is sent through MiscApi and UserAgreementSignCallback
 * handles the reply.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.common.util.AnalyticsTracker;
import app.order.api.MiscApi;

import java.util.ArrayList;
import java.util.List;

public class UserAgreementSubmitListener implements View.OnClickListener {

    /**
     * Package-private so UserAgreementSignCallback can reach the activity through its owner.
     */
    final UserAgreementActivity activity;

    public UserAgreementSubmitListener(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UserAgreementActivity.getAgreementType(activity) == 2) {
            AnalyticsTracker.trackEvent("shop.agree.joinProtocol", null);
        } else if (UserAgreementActivity.getAgreementType(activity) == 3) {
            AnalyticsTracker.trackEvent("shop.agree.finaceProtocol", null);
        }
        AgreementStatus status = new AgreementStatus(4,
                UserAgreementActivity.getAgreementType(activity));
        // The API takes a list, which here holds the single status.
        List<AgreementStatus> list = new ArrayList<>();
        list.add(status);
        new MiscApi().signAgreements(list, new UserAgreementSignCallback(this));
    }
}
