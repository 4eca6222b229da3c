package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.OPTopics;
import com.norbeza.zhoumo.topic.AllTopicActivity;

import java.util.HashMap;
import java.util.Map;

import app.common.util.AnalyticsTracker;
import app.util.ViewHelper;

public class AllTopicClickListener implements View.OnClickListener {
    public final WeekAdapter owner;
    public final OPTopics topics;

    public AllTopicClickListener(WeekAdapter owner, OPTopics topics) {
        this.owner = owner;
        this.topics = topics;
    }
    /**
     * Runs only when isClickAllowed returns true. Only the title is passed to AllTopicActivity, and
     * the topic id goes to analytics as "topics_id". If owner.context is not an Activity, starting
     * it needs FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void onClick(View v) {
        if (ViewHelper.isClickAllowed()) {
            Map<String, String> pm = new HashMap<String, String>(1);
            pm.put("topics_id", "" + topics.getId());
            AnalyticsTracker.trackEvent("featured.topic.all.click", pm);

            Intent intent = new Intent(owner.context, AllTopicActivity.class);
            intent.putExtra("extra_title", topics.getTitle());
            owner.context.startActivity(intent);
        }
    }
}
