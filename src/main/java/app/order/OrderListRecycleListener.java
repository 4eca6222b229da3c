/*
 * Passes each row view that AbsListView moves to its scrap heap to ViewHelper.releaseViewImages,
 * so order rows release their images as they are recycled.
 */
package app.order;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.order.OrderListFragment;

import app.util.ViewHelper;

public class OrderListRecycleListener implements AbsListView.RecyclerListener {
    public final OrderListFragment fragment;

    public OrderListRecycleListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }

}
