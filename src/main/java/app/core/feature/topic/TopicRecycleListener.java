package app.core.feature.topic;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.topic.AllTopicActivity;

import app.util.ViewHelper;

/**
 * Frees a topic row's images when the list moves it to the scrap heap.
 */
public class TopicRecycleListener implements AbsListView.RecyclerListener {
    public final AllTopicActivity activity;

    public TopicRecycleListener(AllTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
