/*
 * Click handler for submit on the certification detail screen: it calls hideLoading on the
 * activity's presenter and then finishes the activity.
 */
package app.shop.certification;

import android.view.View;

import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;

public class SubmitClickListener implements View.OnClickListener {
    public final ShopCertificationDetailActivity activity;

    public SubmitClickListener(ShopCertificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShopCertificationDetailActivity.getPresenter(activity).hideLoading();
        activity.finish();
    }
}
