/*
 * Handles the coupon request whose results are appended to couponList, and marks that list loaded.
 * Once the refresh request has also finished (uselessLoaded), it does one of three things:
 * replaces the load-more footer with the fragment's own footer, marks the list as having no more,
 * or shows the useless-coupon entry. MyCouponRefreshCallback makes the matching check from its
 * side, so the outcome does not depend on which request finishes first.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

import java.util.ArrayList;

import app.order.api.CouponApi;

public class MyCouponLoadMoreCallback implements CouponApi.CouponListCallback {

    public final MyCouponFragment fragment;

    public MyCouponLoadMoreCallback(MyCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull ArrayList<Coupon> coupons, @android.support.annotation.NonNull ArrayList<Coupon> uselessCoupons, @android.support.annotation.NonNull ArrayList<Coupon> unavailableCoupons) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.couponList.addAll(coupons);
        fragment.listLoaded = true;
        // The branches are tried in order: couponList and the adapter both non-empty adds the
        // footer; an empty couponList ends the list; otherwise an empty adapter shows the
        // useless-coupon view.
        if ((fragment.uselessLoaded && !fragment.couponList.isEmpty()) && !fragment.adapter.isEmpty()) {
            fragment.listView.removeFooterView(fragment.listView.getLoadMoreFootView());
            MyCouponFragment.addFooter(fragment);
        } else if (fragment.uselessLoaded && fragment.listLoaded && fragment.couponList.isEmpty()) {
            fragment.listView.setFootNoMore(true);
        } else if (fragment.uselessLoaded && fragment.listLoaded && fragment.adapter.isEmpty()) {
            fragment.uselessCouponView.setVisibility(View.VISIBLE);
        }
        // Hidden on every success path, whichever branch ran.
        fragment.listView.getLoadMoreFootView().setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorMessage, String status) {

    }
}
