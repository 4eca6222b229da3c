package app.coupon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;

/**
 * Closes the prompt screen, without a transition, once the mask's fade ends.
 */
public class FinishOnAnimationEndListener extends AnimatorListenerAdapter {

    private final Activity activity;

    public FinishOnAnimationEndListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
