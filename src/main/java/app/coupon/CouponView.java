package app.coupon;

import android.view.View;

/**
 * The new-coupon prompt screen (NewCouponAnimateActivity) as its presenter and listeners see it.
 */
public interface CouponView {

    /** Flies senderView away and fades rootMaskView out; the screen closes when the fade ends. */
    void animateViews(View senderView, View rootMaskView);

    void showSuccess();

    void showError(String errorMessage);
}
