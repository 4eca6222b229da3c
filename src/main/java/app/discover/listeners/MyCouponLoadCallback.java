/*
 * Applies a full load of the coupon list on the coupon screen. On success it replaces the
 * adapter's coupons and shows or hides the empty-coupon view. When a code conversion has set
 * pendingPosition and anchorPosition, it compares the new count with the old one to pick a success
 * toast, then clears both markers. Coupon changes are reported through sendCouponUpdate after a
 * conversion, or when the adapter's row count differs from the last count reported. On error it
 * shows the message in the list's empty-error view.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

import java.util.ArrayList;

import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.CouponApi;

public class MyCouponLoadCallback implements CouponApi.CouponListCallback {

    public final MyCouponFragment fragment;

    public MyCouponLoadCallback(MyCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull ArrayList<Coupon> coupons, @android.support.annotation.NonNull ArrayList<Coupon> uselessCoupons, @android.support.annotation.NonNull ArrayList<Coupon> unavailableCoupons) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        // The footer is removed and the flag cleared together, so footAdded matches the list.
        fragment.listView.removeFooterView(fragment.footView);
        fragment.footAdded = false;
        // Checked before setCoupons, so the badge is cleared when the screen had no rows before
        // this load.
        if (fragment.adapter.isEmpty()) {
            BusEvent busEvent = new BusEvent();
            busEvent.name = "clear_unread_badge";
            busEvent.payload = "unread_coupon_count";
            EventBus.getInstance().post(busEvent);
        }
        fragment.listView.startRefresh();
        fragment.listView.resetFootView();
        fragment.adapter.setCoupons(coupons);
        if (unavailableCoupons.size() > 0) {
            fragment.adapter.updateUnavailable(coupons);
        }
        if (coupons.size() == 0) {
            fragment.listView.resetFootView();
            fragment.listView.setEmptyTextNoIcon(true, "");
            fragment.emptyCoupon.setVisibility(View.VISIBLE);
            fragment.emptyCouponText.setText(R.string.no_useful_coupon_current);
        } else {
            fragment.emptyCoupon.setVisibility(View.GONE);
        }
        fragment.listView.setLoadMore(true);
        fragment.listView.setFootNoMore(true);
        if (fragment.pendingPosition > -1 && fragment.anchorPosition > -1) {
            // Example: 4 coupons before conversion (pendingPosition 4) and an increment of 3
            // (anchorPosition). A reload with 4 gives diff 0 and the no-available toast; 6 gives
            // diff 2, which is below 3, so the toast reports 2 available; 7 gives diff 3 and the
            // plain success toast.
            int diff = coupons.size() - fragment.pendingPosition;
            if (diff == 0) {
                Toast.makeText(fragment.getActivity(), R.string.convert_success_and_no_available, Toast.LENGTH_LONG).show();
            } else if (diff > 0 && diff < fragment.anchorPosition) {
                String msg = String.format(fragment.getString(R.string.format_convert_success_and_num_available), diff);
                Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(fragment.getActivity(), R.string.convert_success, Toast.LENGTH_LONG).show();
            }
            // Reset to -1 so the next ordinary load does not repeat the toast.
            fragment.pendingPosition = -1;
            fragment.anchorPosition = -1;
            fragment.sendCouponUpdate(coupons);
        } else if (fragment.previousCount != fragment.adapter.getCount()) {
            fragment.previousCount = fragment.adapter.getCount();
            fragment.sendCouponUpdate(coupons);
        }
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
        // A list with rows keeps them and only resets its footer; an empty list goes back to the
        // refresh state before the error is shown.
        if (!fragment.adapter.isEmpty()) {
            fragment.listView.resetFootView();
        } else {
            fragment.listView.startRefresh();
        }
        fragment.listView.showEmptyError(extra, 0);
        fragment.listView.onLoadError();
    }
}
