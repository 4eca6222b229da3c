package app.coupon;

import app.order.api.UserApi;
import app.order.api.UserApiImpl;

/**
 * Marks the user's new-coupon prompt as read (PUT /userprompt/read, UserApiImpl.resetPassword) and
 * reports the outcome to the view.
 */
public class CouponPresenter implements CouponAction, UserApi.PasswordResetCallback {

    private final CouponView view;

    public CouponPresenter(CouponView view) {
        this.view = view;
    }

    @Override
    public void execute() {
        new UserApiImpl().resetPassword(this);
    }

    @Override
    public void onSuccess() {
        view.showSuccess();
    }

    @Override
    public void onError(String errorMsg, String desc) {
        view.showError(desc);
    }
}
