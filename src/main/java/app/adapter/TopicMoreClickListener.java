/*
 * Logs featured.topic.all.click with the topic id, then opens AllTopicActivity for the adapter's
 * topic, passing its title as extra_title.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.topic.AllTopicActivity;

import java.util.HashMap;

public class TopicMoreClickListener implements View.OnClickListener {
    public final TopicAdapter adapter;
    public TopicMoreClickListener(TopicAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>(1);
        // Unlike TopicItemClickListener, this code does not null-check the topic, so adapter.topic
        // must be set.
        params.put("topics_id", "" + adapter.topic.getId());
        AnalyticsTracker.trackEvent("featured.topic.all.click", params);
        Intent intent = new Intent(adapter.context, AllTopicActivity.class);
        intent.putExtra("extra_title", adapter.topic.getTitle());
        adapter.context.startActivity(intent);
    }
}
