/*
 * Logs a featured.topic.click event with the topic id, item id and item link, then lets
 * LinkClickListener handle the click with the same view.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.detail.listeners.LinkClickListener;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.data.OPTopics;

import java.util.HashMap;

/**
 * 主题 Item 点击事件
 */
public class TopicItemClickListener extends LinkClickListener{
    public final TopicAdapter adapter;
    public final LinkItem item;

    public TopicItemClickListener(TopicAdapter adapter, Context context, LinkItem linkItem, LinkItem item) {
        super(context, linkItem);
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(@org.jetbrains.annotations.Nullable View v) {
        HashMap<String, String> params = new HashMap<>(3);
        OPTopics topic = adapter.topic;
        // topics_id is left out when the adapter has no topic; item_id and inapp are always sent.
        if (null != topic) {
            params.put("topics_id", String.valueOf(topic.getId()));
        }
        params.put("item_id", String.valueOf(item.getId()));
        params.put("inapp", item.getLink());
        AnalyticsTracker.trackEvent("featured.topic.click", params);

        // Called after tracking, so the event is recorded before the link is handled.
        super.onClick(v);
    }
}
