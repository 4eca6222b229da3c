package app.order.api;

import com.norbeza.zhoumo.data.Coupon;

import java.util.ArrayList;

import app.network.task.UpdateCheckTask;

/**
 * Coupon requests: the user's coupons, the coupons that fit an order, and redeeming a code.
 */
public interface CouponApi {

    UpdateCheckTask fetchCoupons(long userId, int pageSize, int offset, int unavailable, CouponListCallback listener);

    UpdateCheckTask checkoutCoupon(long activityId, long scheduleId, long ticketId, double money, CouponListCallback listener);

    UpdateCheckTask convertCoupon(String code, CouponConvertListener listener);

    /**
     * all coupons, then those with status 0, then the others.
     */
    interface CouponListCallback extends ErrorCallback {
        void onSuccess(ArrayList<Coupon> coupons, ArrayList<Coupon> uselessCoupons, ArrayList<Coupon> unavailableCoupons);
    }

    interface CouponConvertListener extends ErrorCallback {
        void onSuccess(ArrayList<Coupon> coupons, int inc);
    }
}
