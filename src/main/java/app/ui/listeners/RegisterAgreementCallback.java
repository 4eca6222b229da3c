/*
 * After registration, merges the server's agreement statuses into the register activity's local
 * list and picks the next screen. An unsigned type 2 agreement wins and sets key:sign:continue
 * when type 3 is also unsigned. An unsigned type 3 agreement on its own opens its own page. With
 * none unsigned, ShopProfileActivity opens with first_register 1. Unlike the login flow there is
 * no user check: the chosen screen always starts, and the register activity then finishes.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.net.ApiConfig;
import app.order.api.HomeApi;
import app.util.ToastUtils;

import java.util.List;

public class RegisterAgreementCallback implements HomeApi.AgreementCallback {
    public final RegisterActivity activity;

    public RegisterAgreementCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // On error only a toast appears, and the register screen stays open.
        ToastUtils.showToast(activity, errorMessage);
    }

    @Override
    public void onSuccess(List<AgreementStatus> agreementStatusList) {
        List<AgreementStatus> statuses = activity.getAgreementStatuses();
        for (AgreementStatus status : statuses) {
            for (AgreementStatus agreementStatus : agreementStatusList) {
                // Server entries of the same type overwrite in list order, so the last one wins;
                // local entries with no match keep their own status.
                if (status.type == agreementStatus.type) {
                    status.status = agreementStatus.status;
                }
            }
        }
        boolean isSetStore = false;
        boolean isPingTai = false;
        for (AgreementStatus status : statuses) {
            if (status.status == 1 || status.status == 4) {
                // 不需要签协议
            } else {
                if (status.type == 2)
                    isSetStore = true;
                if (status.type == 3) {
                    isPingTai = true;
                }
            }
        }
        Intent intent = null;
        // Example: with type 2 and type 3 both unsigned, the type 2 page opens with
        // key:sign:continue set to true.
        if (isSetStore) {
            intent = new Intent(activity, UserAgreementActivity.class);
            intent.putExtra("key:sign:agreement", true);
            intent.putExtra("key:sign:agreement:type", 2);
            intent.putExtra("reg_type", 1);
            intent.putExtra("reg_agreement_url", ApiConfig.host + "/assets/shop/setagree.html");
            intent.putExtra("key:sign:continue", isPingTai);
        } else if (isPingTai) {
            intent = new Intent(activity, UserAgreementActivity.class);
            intent.putExtra("key:sign:agreement", true);
            intent.putExtra("key:sign:agreement:type", 3);
            intent.putExtra("reg_type", 1);
            intent.putExtra("reg_agreement_url", ApiConfig.host + "/assets/shop/comagree.html");
            intent.putExtra("reg_agreement_title", "\u5e73\u53f0\u8d44\u91d1\u6d41\u52a8\u89c4\u8303");

        }
        if (intent == null) {
            intent = new Intent(activity, ShopProfileActivity.class);
            intent.putExtra("first_register", 1);
        }
        // SINGLE_TOP reuses the target activity when it is already at the top of the task, instead
        // of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
