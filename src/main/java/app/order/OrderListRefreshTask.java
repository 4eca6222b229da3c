/*
 * Runnable that refreshes the order list from the adapter's current items: it sets the tab count
 * to the item count, then redraws the list.
 */
package app.order;

import android.view.View;

import com.norbeza.zhoumo.order.OrderListFragment;

public class OrderListRefreshTask implements Runnable {
    public final OrderListFragment fragment;

    public OrderListRefreshTask(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateTabCount(OrderListFragment.orderTypeOf(fragment), fragment.getAdapter().getItems().size());
        // An empty adapter is flagged as empty and the load-more footer is hidden, so the empty
        // state shows without a footer.
        if (fragment.getAdapter().isEmpty()) {
            fragment.getAdapter().setEmpty(true);
            fragment.getAdapter().notifyDataSetChanged();
            OrderListFragment.listViewOf(fragment).getLoadMoreFootView().setVisibility(View.GONE);
        } else {
            fragment.getAdapter().notifyDataSetChanged();
        }
    }

}
