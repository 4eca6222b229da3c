package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.detail.listeners.ActClickListener;

import com.norbeza.zhoumo.data.Act;

import java.util.HashMap;

/**
 * Click handler for one act row of a CustomActAdapter. It logs an analytics event, then hands off
 * to ActClickListener.
 */
public class CustomActClickListener extends ActClickListener
{
    public final Act act2;
    public final CustomActAdapter adapter;
    public final int position;

    public CustomActClickListener(CustomActAdapter actlistadapter, Act act, Context context1, Bundle bundle, Act act1, int i)
    {
        super(act, context1, bundle);
        adapter = actlistadapter;
        act2 = act1;
        position = i;
    }

    @Override
    public void onClick(View view)
    {
        // A null event name is replaced by the default and stored on the adapter, so later clicks
        // reuse it.
        if (adapter.eventName == null)
        {
            adapter.eventName = "featured.custom.click";
        }
        HashMap<String, String> hashmap = new HashMap<>(6);
        hashmap.put("activity_id", String.valueOf(act2.id));
        hashmap.put("custom_id", String.valueOf(adapter.opActs.getId()));
        hashmap.put("special_id", String.valueOf(adapter.opActs.getId()));
        hashmap.put("id", String.valueOf(act2.id));
        hashmap.put("position", String.valueOf(position));
        hashmap.put("mode", "slide");
        // Tracking runs before the inherited click handling.
        AnalyticsTracker.trackEvent(adapter.eventName, hashmap);
        super.onClick(view);
    }
}
