/*
 * When the ListView moves a coupon row to its scrap heap for reuse, releases that row's images
 * through ViewHelper.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

import app.util.ViewHelper;

public class MyCouponRecyclerListener implements AbsListView.RecyclerListener {

    public final MyCouponFragment fragment;

    public MyCouponRecyclerListener(MyCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
