/*
 * Click handler that calls loadMore on the stored list view, the same action LoadMoreClickListener
 * performs.
 */
package app.widget;

import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

/**
 * The list footer: loads the next page.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final RefreshAndLoadMoreListView listView;

    public RefreshClickListener(RefreshAndLoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.loadMore();
    }
}
