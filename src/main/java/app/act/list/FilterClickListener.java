/*
 * Forwards a tap on a sort option in the spinner popup to the presenter, which applies the entry
 * at that position in the list given at construction.
 */
package app.act.list;

import com.norbeza.zhoumo.act.ActListFragment;

import app.ui.listeners2.SpinnerPopupWindow;

import java.util.List;

public class FilterClickListener implements SpinnerPopupWindow.ItemClickListener {
    public final ActListFragment fragment;
    public final List list;

    public FilterClickListener(ActListFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onItemClick(int position) {
        fragment.presenter.applySort(list, position);
    }
}
