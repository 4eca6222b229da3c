/*
 * Releases the images held by each list row moved to the scrap heap through
 * ViewHelper.releaseViewImages; the stored coupon activity is not used.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.activity.UselessCouponActivity;

import app.util.ViewHelper;

public class ScrapRecycleListener implements AbsListView.RecyclerListener {
    private final UselessCouponActivity activity;

    public ScrapRecycleListener(UselessCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
