/*
 * Shows loaded coupons on the unusable coupon screen unless it is finishing: the list is
 * refreshed, its footer reset and the usable list appended to the adapter, while the used and
 * invalid lists are ignored; errors mark the list as failed and show the message as a toast.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.ui.activity.UselessCouponActivity;

import app.order.api.CouponApi;

import java.util.ArrayList;

public class UselessCouponDataListener implements CouponApi.CouponListCallback {
    private final UselessCouponActivity activity;

    public UselessCouponDataListener(UselessCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@android.support.annotation.NonNull ArrayList<Coupon> usableList,
                          @android.support.annotation.NonNull ArrayList<Coupon> usedList, @android.support.annotation.NonNull ArrayList<Coupon> invalidList) {
        if (activity.isFinishing()) {
            return;
        }
        activity.listView.startRefresh();
        activity.listView.resetFootView();
        activity.couponAdapter.addItems(usableList);
        // Fewer than 15 coupons marks the footer as having no more: 14 sets no more, and 15
        // enables loading more.
        if (usableList.size() < 15) {
            activity.listView.setFootNoMore(true);
        } else {
            activity.listView.setLoadMore(true);
        }
        // An empty list leaves the empty view as it was.
        if (!usableList.isEmpty()) {
            activity.listView.showEmptyView(false);
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (activity.isFinishing()) {
            return;
        }
        activity.listView.onLoadError();
        android.widget.Toast.makeText(activity, errorMessage, android.widget.Toast.LENGTH_SHORT).show();
    }
}
