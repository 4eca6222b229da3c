/*
 * After login, merges the server's agreement statuses into the activity's local list and picks the
 * next screen. An unsigned type 2 agreement takes precedence, and its page is told through
 * key:sign:continue whether a type 3 one is still unsigned. Otherwise an unsigned type 3 agreement
 * opens its own page, and if none is unsigned ShopProfileActivity opens as a first registration.
 * The screen starts only for a user whose shop exists with id 0 and who has mobile auth and a
 * login password. Both success and error end by sending message 1 to the activity's mHandler.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import app.net.ApiConfig;
import app.order.api.HomeApi;
import app.user.UserSession;
import app.util.ToastUtils;

import java.util.List;

public class LoginAgreementCallback implements HomeApi.AgreementCallback {
    public final LoginActivity activity;

    public LoginAgreementCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        ToastUtils.showToast(activity, errorMessage);
        activity.mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(List<AgreementStatus> agreementStatusList) {
        List<AgreementStatus> statuses = activity.buildAgreementStatuses();
        // Each local entry takes the status of any server entry with the same type. If several
        // match, the last one wins, and entries with no match keep their local status.
        for (AgreementStatus status : statuses) {
            for (AgreementStatus agreementStatus : agreementStatusList) {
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
                // Example: the server returns type 2 with status 1 and type 3 with status 0, so
                // only isPingTai becomes true and the type 3 page opens.
                if (status.type == 2)
                    isSetStore = true;
                if (status.type == 3) {
                    isPingTai = true;
                }
            }
        }
        Intent intent = null;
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
        User currentUser = UserSession.getInstance().currentUser;
        // When this check fails no screen starts, but the handler message below is still sent.
        if (currentUser.getShop() != null && currentUser.getShop().getId() == 0 && currentUser.isMobileAuth() && currentUser.isHaveLoginPassword()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.mHandler.sendEmptyMessage(1);
    }
}
