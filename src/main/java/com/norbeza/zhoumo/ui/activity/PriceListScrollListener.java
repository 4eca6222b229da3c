package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the "more below" hints of the price list while rows are hidden below, and the arrow up
 * once the list has scrolled past its header.
 */
class PriceListScrollListener implements AbsListView.OnScrollListener {
    private final PriceExplainDialogActivity activity;

    PriceListScrollListener(PriceExplainDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list count includes the header row, as in updateTickets.
        if (activity.mListView.getLastVisiblePosition() == activity.mListView.getCount() - 1) {
            activity.drop.setVisibility(View.GONE);
            activity.down.setVisibility(View.GONE);
        } else if (activity.adapter.getCount() > 4) {
            activity.drop.setVisibility(View.VISIBLE);
        }
        activity.mArrowUp.setVisibility(firstVisibleItem >= 1 ? View.VISIBLE : View.GONE);
    }
}
