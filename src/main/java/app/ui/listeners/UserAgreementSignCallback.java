/*
 * Ends the agreement flow after the signing request: on success it returns a result, opens the
 * next agreement or opens the shop profile, and then finishes the agreement activity; on error it
 * shows the message as a toast and stays open.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.order.api.HomeApi;
import app.util.ToastUtils;

public class UserAgreementSignCallback implements HomeApi.SuccessCallback {

    private final UserAgreementSubmitListener owner;

    public UserAgreementSignCallback(UserAgreementSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // Returning after agreement takes priority over continuing: the agreement type goes back
        // as the result with RESULT_OK.
        if (UserAgreementActivity.isReturnAfterAgree(owner.activity)) {
            Intent data = new Intent();
            data.putExtra("key:sign:agreement:type",
                    UserAgreementActivity.getAgreementType(owner.activity));
            owner.activity.setResult(Activity.RESULT_OK, data);
        } else if (UserAgreementActivity.isNeedContinue(owner.activity)) {
            // The follow-up is agreement type 3, loaded from a bundled HTML asset and started for
            // a result with request code 1.
            Intent data = new Intent(owner.activity, UserAgreementActivity.class);
            data.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            data.putExtra("key:sign:agreement", true);
            data.putExtra("key:sign:agreement:type", 3);
            data.putExtra("reg_type", 1);
            data.putExtra("reg_agreement_url", "file:///android_asset/html/agree/funds_agree.html");
            data.putExtra("reg_agreement_title", "平台资金流动规范");
            owner.activity.startActivityForResult(data, 1);
        } else {
            // Otherwise the shop profile opens with first_register set to 1.
            Intent data = new Intent(owner.activity, ShopProfileActivity.class);
            data.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            data.putExtra("first_register", 1);
            owner.activity.startActivity(data);
        }
        // Runs in all three success branches, including right after another activity is started.
        owner.activity.finish();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        ToastUtils.showToast(owner.activity, errorMessage);
    }
}
