package app.widget;

import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

/**
 * The reload link under a load error: loads the page again.
 */
public class LoadMoreClickListener implements View.OnClickListener {
    public final RefreshAndLoadMoreListView listView;

    public LoadMoreClickListener(RefreshAndLoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.loadMore();
    }
}
