/*
 * Logs a tap on an act from a custom OPActs block, then lets ActClickListener carry out the tap
 * with the act and bundle it was built with.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.detail.listeners.ActClickListener;

import com.norbeza.zhoumo.data.Act;

import java.util.HashMap;

public class CustomActClickListener extends ActClickListener
{
    public final Act trackedAct;
    public final CustomActAdapter adapter;
    public final int position;

    public CustomActClickListener(CustomActAdapter adapter, Act act, Context context, Bundle bundle, Act trackedAct, int position)
    {
        super(act, context, bundle);
        this.adapter = adapter;
        this.trackedAct = trackedAct;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        // The default is written back to the shared adapter, so every later click from that
        // adapter reuses it.
        if (adapter.eventName == null)
        {
            adapter.eventName = "featured.custom.click";
        }
        HashMap<String, String> params = new HashMap<>(6);
        params.put("activity_id", String.valueOf(trackedAct.id));
        // custom_id and special_id both carry the block id, and activity_id and id both carry the
        // act id.
        params.put("custom_id", String.valueOf(adapter.opActs.getId()));
        params.put("special_id", String.valueOf(adapter.opActs.getId()));
        params.put("id", String.valueOf(trackedAct.id));
        params.put("position", String.valueOf(position));
        params.put("mode", "slide");
        // The event is sent before super.onClick runs.
        AnalyticsTracker.trackEvent(adapter.eventName, params);
        super.onClick(view);
    }
}
