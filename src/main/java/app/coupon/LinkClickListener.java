/*
 * A non-empty link is parsed into a Uri and routed by InAppRouter with no title; a null or empty
 * link skips routing.
 */
package app.coupon;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.coupon.NewCouponAnimateActivity;

import app.config.InAppRouter;

/**
 * The prompt's button: opens the prompt's link in the app, then closes the prompt.
 */
public class LinkClickListener implements View.OnClickListener {

    private final NewCouponAnimateActivity activity;
    private final String link;

    public LinkClickListener(NewCouponAnimateActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(link)) {
            InAppRouter.handleUri(activity, Uri.parse(link), null);
        }
        // Runs whether or not a link was routed, so the button always dismisses the prompt.
        activity.finish();
    }
}
