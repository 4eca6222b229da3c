/*
 * Frees the images held by each search-result row when AbsListView moves its view to the scrap
 * heap, so the recycled view starts without them.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.SearchResultsFragment;

import app.util.ViewHelper;

public class SearchResultsRecycleListener implements AbsListView.RecyclerListener {
    public final SearchResultsFragment fragment;

    public SearchResultsRecycleListener(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
