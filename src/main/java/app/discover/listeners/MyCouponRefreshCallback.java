/*
 * Applies a refresh result to the coupon screen. It replaces the adapter's coupons, marks
 * uselessLoaded and decides paging from the page size. Fewer than 15 coupons either adds the
 * footer or marks no more, depending on couponList, which MyCouponLoadMoreCallback fills; 15 or
 * more keeps load more on. An empty adapter then shows the empty-coupon view, and also the
 * useless-coupon entry when couponList has items. On error it resets the list and shows the
 * message.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

import java.util.ArrayList;

import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.CouponApi;

public class MyCouponRefreshCallback implements CouponApi.CouponListCallback {

    public final MyCouponFragment fragment;

    public MyCouponRefreshCallback(MyCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull ArrayList<Coupon> coupons, @android.support.annotation.NonNull ArrayList<Coupon> uselessCoupons, @android.support.annotation.NonNull ArrayList<Coupon> unavailableCoupons) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        fragment.listView.removeFooterView(fragment.footView);
        fragment.footAdded = false;
        // Checked before setCoupons: if the adapter was empty before the refresh, the coupon badge
        // is cleared and the list returns to the refresh state; if it had rows, only its footer is
        // reset.
        if (fragment.adapter.isEmpty()) {
            BusEvent busEvent = new BusEvent();
            busEvent.name = "clear_unread_badge";
            busEvent.payload = "unread_coupon_count";
            EventBus.getInstance().post(busEvent);
            fragment.listView.startRefresh();
        } else {
            fragment.listView.resetFootView();
        }
        fragment.adapter.setCoupons(coupons);
        // Set before the checks below, so within this method it is always true; whether they pass
        // depends on listLoaded from the other callback.
        fragment.uselessLoaded = true;
        // 不足一页说明已无更多数据
        if (coupons.size() < 15) {
            // Example: 10 coupons with couponList holding 3 turns load more off and adds the
            // footer; with couponList empty the footer shows no more; if couponList has not loaded
            // yet, neither branch runs.
            if (fragment.uselessLoaded && fragment.listLoaded && !fragment.couponList.isEmpty()) {
                fragment.listView.setLoadMore(false);
                fragment.listView.setNoMore(true);
                MyCouponFragment.addFooter(fragment);
            } else if (fragment.uselessLoaded && fragment.listLoaded && fragment.couponList.isEmpty()) {
                fragment.listView.setFootNoMore(true);
            }
        } else {
            fragment.listView.setLoadMore(true);
        }
        // Tested after setCoupons, so this reflects the new result.
        if (fragment.adapter.isEmpty()) {
            fragment.listView.removeFooterView(fragment.footView);
            fragment.listView.setEmptyTextNoIcon(true, "");
            fragment.emptyCoupon.setVisibility(View.VISIBLE);
            fragment.emptyCouponText.setText(R.string.empty_useful_coupon);
            if (fragment.uselessLoaded && fragment.listLoaded && !fragment.couponList.isEmpty()) {
                fragment.uselessCouponView.setVisibility(View.VISIBLE);
            }
        } else {
            fragment.listView.showEmptyView(false);
        }
        fragment.listView.getLoadMoreFootView().setVisibility(View.GONE);
        fragment.listView.setBackgroundColor(fragment.getResources().getColor(R.color.main_bg));
    }

    @Override
    public void onError(String message, String extra) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        fragment.listView.removeFooterView(fragment.footView);
        fragment.footAdded = false;
        // Both the footer reset and the refresh state run whether or not the list has rows, unlike
        // the error path of MyCouponLoadCallback.
        fragment.listView.resetFootView();
        fragment.listView.startRefresh();
        fragment.listView.showEmptyError(extra, 0);
        fragment.listView.onLoadError();
    }
}
