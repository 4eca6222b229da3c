package app.coupon;

import android.view.View;
import android.view.ViewGroup;

import com.norbeza.zhoumo.coupon.NewCouponAnimateActivity;

/**
 * The prompt's close button: the coupon card flies off and the grey mask (the layout's root)
 * fades out; the screen finishes when the fade ends.
 */
public class AnimateClickListener implements View.OnClickListener {

    private final NewCouponAnimateActivity activity;

    public AnimateClickListener(NewCouponAnimateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        activity.animateViews(activity.layoutNewCouponAnim, content.getChildAt(0));
    }
}
