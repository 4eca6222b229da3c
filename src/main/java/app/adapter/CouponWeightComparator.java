/*
 * Orders coupons by weight, highest first, by comparing rhs to lhs; for example, weights 1, 5, 3
 * sort to 5, 3, 1.
 */
package app.adapter;

import com.norbeza.zhoumo.data.Coupon;

import java.util.Comparator;

public class CouponWeightComparator implements Comparator<Coupon> {
    private final CouponAdapter adapter;

    public CouponWeightComparator(CouponAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Coupon lhs, Coupon rhs) {
        return Integer.valueOf(rhs.getWeight()).compareTo(lhs.getWeight());
    }
}
