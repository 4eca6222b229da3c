/*
 * One-entry layout list for CouponAdapter: every coupon row, the divider included, inflates the
 * same layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class CouponViewTypes extends ArrayList<Integer> {
    private final CouponAdapter adapter;

    public CouponViewTypes(CouponAdapter adapter) {
        this.adapter = adapter;
        add(R.layout.coupon_list_item);
    }
}
