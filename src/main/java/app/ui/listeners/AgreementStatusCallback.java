/*
 * Merges the agreement statuses returned for the shop introduce screen into that screen's local
 * list and picks the next screen from the result. Statuses 1 and 4 count as settled. An unsettled
 * type 2 opens the agreement screen for type 2, with a flag that says whether type 3 also needs
 * signing. An unsettled type 3 on its own opens the type 3 agreement screen. Otherwise the shop
 * profile screen opens with first_register set to 1. In every case the shop introduce activity is
 * finished after the next screen starts.
 */
package app.ui.listeners;

import android.content.Intent;

import app.net.ApiConfig;
import app.order.api.HomeApi;
import app.util.ToastUtils;
import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import java.util.List;

public class AgreementStatusCallback implements HomeApi.AgreementCallback {

  public final ShopIntroduceNextClickListener shopProfile;

  public AgreementStatusCallback(ShopIntroduceNextClickListener shopProfile) {

    this.shopProfile = shopProfile;
  }

  @Override
  public void onError(String id, String message) {

    ToastUtils.showToast(shopProfile.activity, message);
  }

  @Override
  public void onSuccess(List<AgreementStatus> list) {

    Intent intent = null;
    boolean haveSign = false;
    boolean continueSigning = false;

    // The local list decides which types get checked. Server entries with a type missing from it
    // are ignored, and a local entry with no server match keeps its own status.
    List<AgreementStatus> agreementStatusList = shopProfile.activity.createAgreementStatuses();

    int selfType = 2;
    int companyType = 3;

    for (AgreementStatus item : agreementStatusList) {

      for (AgreementStatus s : list) {

        // When several server entries share a type, the last one in the list wins.
        if (item.type == s.type) item.status = s.status;
      }
    }

    // statuses 1 and 4 need no further signing
    for (AgreementStatus agreementStatus : agreementStatusList) {

      if (agreementStatus.status == 1
          || agreementStatus.status == 4) {
        continue;
      }

      // Example: local types 2 and 3 get server statuses 0 and 4. Type 3 is skipped as settled, so
      // haveSign becomes true and continueSigning stays false.
      if (agreementStatus.type == selfType) haveSign = true;
      if (agreementStatus.type == companyType) continueSigning = true;
    }

    // Type 2 takes precedence. key:sign:continue carries whether type 3 still follows it.
    if (haveSign) {

      intent = new Intent(shopProfile.activity, UserAgreementActivity.class);
      intent.putExtra("key:sign:agreement", true);
      intent.putExtra("key:sign:agreement:type", selfType);
      intent.putExtra("reg_type", 1);
      intent.putExtra("reg_agreement_url", ApiConfig.baseUrl + "/assets/shop/setagree.html");
      intent.putExtra("key:sign:continue", continueSigning);

    } else if (continueSigning) {

      intent = new Intent(shopProfile.activity, UserAgreementActivity.class);
      intent.putExtra("key:sign:agreement", true);
      intent.putExtra("key:sign:agreement:type", companyType);
      intent.putExtra("reg_type", 1);
      intent.putExtra("reg_agreement_url", ApiConfig.baseUrl + "/assets/shop/comagree.html");
      intent.putExtra("reg_agreement_title", "平台资金流动规范");
    }

    // Reached only when neither type is left unsettled.
    if (intent == null) {

      intent = new Intent(shopProfile.activity, ShopProfileActivity.class);
      intent.putExtra("first_register", 1);
    }

    // The activity is finished only after startActivity, so leaving the next screen does not
    // return to this one.
    shopProfile.activity.startActivity(intent);
    shopProfile.activity.finish();
  }
}
