/*
 * Click handler for saving a draft on the certification detail screen: it calls showCount with the
 * activity's certification type on the presenter, shows a short saved-draft toast, then finishes
 * the activity.
 */
package app.shop.certification;

import android.view.View;
import android.widget.Toast;

import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;

import app.util.ToastUtils;

public class SaveDraftClickListener implements View.OnClickListener {
    public final ShopCertificationDetailActivity activity;

    public SaveDraftClickListener(ShopCertificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShopCertificationDetailActivity.getPresenter(activity).showCount(ShopCertificationDetailActivity.getCertificationType(activity));
        ToastUtils.showToast(activity, "草稿已保存", Toast.LENGTH_SHORT);
        // The toast is shown before finish, with the activity as its context.
        activity.finish();
    }
}
