/*
 * When the list moves a row view into its scrap heap for reuse, releases the images held by that
 * view through ViewHelper.
 */
package app.shop.certification;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.shop.ShopFragment;

import app.util.ViewHelper;

public class ShopRecycleListener implements AbsListView.RecyclerListener {
    public final ShopFragment fragment;

    public ShopRecycleListener(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
