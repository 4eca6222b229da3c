/*
 * Frees the images held by each topic-detail row as AbsListView moves its view to the scrap heap,
 * before the view is reused for another row.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.TopicDetailFragment;

import app.util.ViewHelper;

public class TopicDetailRecycleListener implements AbsListView.RecyclerListener {
    public final TopicDetailFragment fragment;

    public TopicDetailRecycleListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
