package app.coupon;

/**
 * What the new-coupon prompt screen asks of its presenter.
 */
public interface CouponAction {

    /** Marks the prompt as read on the server. */
    void execute();
}
