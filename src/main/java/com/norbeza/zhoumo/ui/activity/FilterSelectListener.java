package com.norbeza.zhoumo.ui.activity;

import com.norbeza.zhoumo.data.Filter;

import java.util.List;

import app.ui.listeners2.SpinnerPopupWindow;

/**
 * Sort chosen in ActListActivity's popup: the list reloads in that order.
 */
public class FilterSelectListener implements SpinnerPopupWindow.ItemClickListener {
    public final ActListActivity activity;
    public final List<Filter> filters;

    public FilterSelectListener(ActListActivity activity, List<Filter> filters) {
        this.activity = activity;
        this.filters = filters;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list the popup shows.
        activity.listParam.sort = filters.get(position).key;
        activity.mList.refresh();
    }
}
