/*
 * Click handler that calls refresh on the stored list view, unlike the two listeners nearby that
 * call loadMore.
 */
package app.widget;

import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

/**
 * The full-page error text: refreshes the list.
 */
public class RefreshTriggerClickListener implements View.OnClickListener {
    public final RefreshAndLoadMoreListView listView;

    public RefreshTriggerClickListener(RefreshAndLoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.refresh();
    }
}
