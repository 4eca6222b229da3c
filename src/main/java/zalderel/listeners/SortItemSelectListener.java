/*
 * Applies a sort option picked in the popup. The Filter at the clicked position supplies the label
 * written to both the normal and the pinned sort bars, and its key is passed to the fragment.
 */
package zalderel.listeners;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

import app.ui.listeners2.SpinnerPopupWindow;

public class SortItemSelectListener implements SpinnerPopupWindow.ItemClickListener {

    public final ZaldeRelListFragment fragment;

    public SortItemSelectListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        final Filter filter = fragment.filterAdapter.getItem(position);
        fragment.actListBarRight.setText(filter.name);
        fragment.actListBarRightPin.setText(filter.name);
        fragment.selectSort(filter.key);
    }

}
