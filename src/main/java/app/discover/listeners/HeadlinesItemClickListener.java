/*
 * Handles taps on the headlines list by logging an analytics event with the item's id and asking
 * FindFragment to open the item as a link.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.data.HeadLinesItem;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class HeadlinesItemClickListener implements AdapterView.OnItemClickListener {

    public final FindFragment fragment;

    public HeadlinesItemClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes fragment.headlines directly, so that list must match the rows shown in
        // order.
        LinkItem item = (HeadLinesItem) fragment.headlines.get(position);
        HashMap<String, String> param = new HashMap<>(1);
        // The parameter key here is id, unlike the featured list's featured_id.
        param.put("id", String.valueOf(item.getId()));
        AnalyticsTracker.trackEvent("find.headlines.click", param);
        // Navigation happens after the event is tracked.
        fragment.onLinkClick(item);
    }
}
