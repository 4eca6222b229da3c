/*
 * Handles a tap on an act's favor button. It logs an analytics event, then calls
 * cancelFollowActivity with a FavorCallback, and uses the adapter's favorPending flag to drop
 * further taps until that callback runs.
 */
package app.adapter;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.norbeza.zhoumo.data.Act;

import java.util.HashMap;
import java.util.Map;

import app.order.api.ActRepository;
import app.common.util.AnalyticsTracker;

public class ActFavorClickListener implements View.OnClickListener {
    public final ActListAdapter adapter;
    public final Act act;
    public final LottieAnimationView favorButton;

    public ActFavorClickListener(ActListAdapter adapter, Act act, LottieAnimationView favorButton) {
        this.adapter = adapter;
        this.act = act;
        this.favorButton = favorButton;
    }

    @Override
    public void onClick(View view) {
        // The flag is shared by all rows of the adapter, so one request in flight blocks favor
        // taps on every row.
        if (adapter.favorPending) return;
        adapter.favorPending = true;
        Map<String, String> params = new HashMap<>(4);
        params.put("id", act.id + "");
        params.put("action", act.isFollow() ? "unfavor" : "favor");
        params.put("source", adapter.source);
        // A positive topicId adds a topic_id parameter and switches to the topic-detail event
        // name.
        if (adapter.topicId > 0) {
            params.put("topic_id", adapter.topicId + "");
            AnalyticsTracker.trackEvent("topicdetail.act.favor.click", params);
        } else {
            AnalyticsTracker.trackEvent("actlist.act.favor.click", params);
        }

        ActRepository service = ActListAdapter.getFavorService(adapter);
        service.cancelFollowActivity(act.id, adapter.source, new FavorCallback(this));
    }

}
