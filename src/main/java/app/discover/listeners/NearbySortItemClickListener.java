/*
 * Applies a nearby sort choice. The Filter at the clicked position of the fragment's sort adapter
 * supplies the key stored as the list's sort parameter, and the list then reloads with it.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import app.ui.listeners2.SpinnerPopupWindow;

public class NearbySortItemClickListener implements SpinnerPopupWindow.ItemClickListener {
    public final NearbyListFragment fragment;

    public NearbySortItemClickListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int pos) {
        // pos must be a valid position in the sort adapter, and its item must be a Filter.
        Filter filter = (Filter) NearbyListFragment.getSortAdapter(fragment).getItem(pos);
        NearbyListFragment.getListParam(fragment).sort = filter.key;
        fragment.listView.refresh();
    }
}
