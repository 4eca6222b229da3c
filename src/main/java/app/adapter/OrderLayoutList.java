/*
 * View-type list for OrderListAdapter: the order row, then the initial loading, load error,
 * not-logged-in and empty-list states, in that order, so each index selects one layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class OrderLayoutList extends ArrayList<Integer> {
    public final OrderListAdapter owner;

    public OrderLayoutList(OrderListAdapter owner) {
        super();
        this.owner = owner;

        add(R.layout.item_order_list);
        add(R.layout.empty_view_for_initial_loading);
        add(R.layout.loading_error_for_listview);
        add(R.layout.empty_no_login_view);
        add(R.layout.empty_order_list);
    }
}
