/*
 * Pull-to-refresh handler that asks the presenter for offset 0. That makes the presenter's
 * callback replace the list instead of appending to it.
 */
package app.core.feature.topic;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.topic.AllTopicActivity;

/**
 * Reloads the topics from the first page.
 */
public class TopicRefreshListener implements RefreshAndLoadMoreListView.OnRefreshListener {
    public final AllTopicActivity activity;

    public TopicRefreshListener(AllTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.presenter.loadData(activity, 0);
    }
}
