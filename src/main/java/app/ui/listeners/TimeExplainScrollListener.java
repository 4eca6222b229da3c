/*
 * Toggles the up and down hint views of the time explanation dialog's list on every scroll
 * callback; scroll state changes are ignored.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.activity.TimeExplainDialogActivity;

public class TimeExplainScrollListener implements AbsListView.OnScrollListener {
    private final TimeExplainDialogActivity activity;

    public TimeExplainScrollListener(TimeExplainDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With six or more adapter items the "more" view is shown; it hides once
        // the last row is visible.
        if (TimeExplainDialogActivity.getAdapter(activity).getCount() >= 6) {
            activity.downImage.setVisibility(View.VISIBLE);
        }
        // Checked after the six-item rule, so at the last row the down view ends hidden even with
        // six or more items.
        if (activity.listView.getLastVisiblePosition() == activity.listView.getCount() - 1) {
            activity.downImage.setVisibility(View.GONE);
        }
        //当前列表顶部第一行可见的item
        if (firstVisibleItem == 1) {
            // The arrow appears only when row 1 is first visible; a scroll that skips past row 1
            // leaves the arrow as it was.
            activity.upArrow.setVisibility(View.VISIBLE);

        }
        // Checked last, so at the top the up arrow ends hidden.
        if (activity.listView.getFirstVisiblePosition() == 0) {
            activity.upArrow.setVisibility(View.GONE);
        }
    }
}
