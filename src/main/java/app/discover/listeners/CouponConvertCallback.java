/*
 * Receives the result of converting a coupon code on the coupon screen. Both outcomes first
 * dismiss the progress dialog. If the fragment is still added, they then clear the loading flag
 * and re-enable the submit button. On success, a type 2 fragment stores the row count before the
 * refresh and the returned increment in pendingPosition and anchorPosition, then refreshes the
 * list, and MyCouponLoadCallback reads both values when the list reloads. Other types show a
 * toast, clear the input and keep the returned coupons as pending.
 */
package app.discover.listeners;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

import java.util.ArrayList;

import app.order.api.CouponApi;

public class CouponConvertCallback implements CouponApi.CouponConvertListener {

    public final MyCouponFragment fragment;
    public final ProgressDialog dialog;

    public CouponConvertCallback(MyCouponFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull ArrayList<Coupon> coupons, int inc) {
        // Dismissed before the isAdded check, so the dialog does not stay on screen when the
        // fragment is gone.
        dismissDialog();
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        fragment.couponCodeSubmit.setEnabled(true);
        if (fragment.type == 2) {
            fragment.pendingPosition = fragment.adapter.getCount();
            fragment.anchorPosition = inc;
            fragment.listView.refresh();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.convert_success, Toast.LENGTH_LONG).show();
            fragment.emptyCoupon.setVisibility(View.GONE);
            fragment.couponCodeEdit.setText("");
            fragment.pendingCoupons = coupons;
            fragment.hasPendingCoupons = true;
        }
    }

    @Override
    public void onError(String message, String extra) {
        dismissDialog();
        if (!fragment.isAdded()) {
            return;
        }
        fragment.loading = false;
        fragment.couponCodeSubmit.setEnabled(true);
        // The message joins the fixed failure text and the extra string with a comma.
        Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.convert_fail) + "," + extra, Toast.LENGTH_LONG).show();
    }

    private void dismissDialog() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // The dialog's window was already removed along with its activity.
        }
    }
}
