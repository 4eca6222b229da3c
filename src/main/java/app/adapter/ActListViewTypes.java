/*
 * Builds the ordered list of four layout resources an ActManageAdapter can show: the activity row
 * first, then the initial loading, loading error and empty views; owner is not read here.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ActListViewTypes extends ArrayList<Integer> {
    public final ActManageAdapter owner;
    public ActListViewTypes(ActManageAdapter owner) {
        super();
        this.owner = owner;
        add(R.layout.item_act_manage_list);
        add(R.layout.empty_view_for_initial_loading);
        add(R.layout.loading_error_for_listview);
        add(R.layout.empty_view_order_list);
    }
}
