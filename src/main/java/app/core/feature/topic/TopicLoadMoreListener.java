/*
 * On load-more, asks the activity's presenter for the next page, using the adapter's row count as
 * the offset. For example, 15 shown topics request offset 15.
 */
package app.core.feature.topic;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.topic.AllTopicActivity;

/**
 * Loads the page after the topics shown.
 */
public class TopicLoadMoreListener implements RefreshAndLoadMoreListView.OnLoadMoreListener {
    public final AllTopicActivity activity;

    public TopicLoadMoreListener(AllTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.presenter.loadData(activity, activity.adapter.getCount());
    }
}
