/*
 * Logs a tap on a fixed-entrance item as featured.fixed.click, then lets LinkClickListener handle
 * the tap with the item passed as its channel.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.norbeza.zhoumo.data.LinkItem;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.detail.listeners.LinkClickListener;

public class FixedEntranceClickListener extends LinkClickListener {
    public final EntranceListAdapter adapter;
    public final LinkItem item;

    public FixedEntranceClickListener(EntranceListAdapter adapter, Context context, LinkItem channel, LinkItem item) {
        super(context, channel);
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(@org.jetbrains.annotations.Nullable View view) {
        HashMap<String, String> params = new HashMap<>(3);
        // The group id is sent only when the adapter has an entrances object.
        if (adapter.entrances != null) {
            params.put("fixed_id", String.valueOf(adapter.entrances.getId()));
        }
        params.put("item_id", String.valueOf(this.item.getId()));
        // String.valueOf turns a null link into the text "null" rather than failing.
        params.put("inapp", String.valueOf(this.item.getLink()));
        AnalyticsTracker.trackEvent("featured.fixed.click", params);

        super.onClick(view);
    }
}
