/*
 * Handles taps on the discover screen's featured list. It reads the tapped LinkItem, logs an
 * analytics event keyed by its id, then has FindFragment open the link.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class FeaturedItemClickListener implements AdapterView.OnItemClickListener {

    public final FindFragment fragment;

    public FeaturedItemClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the AdapterView rather than a fragment list, so the item matches the tapped
        // row's adapter position.
        LinkItem item = (LinkItem) parent.getItemAtPosition(position);
        HashMap<String, String> param = new HashMap<>(1);
        param.put("featured_id", String.valueOf(item.getId()));
        // The event is recorded before navigation starts.
        AnalyticsTracker.trackEvent("discover.localfeatured.click", param);
        fragment.onLinkClick(item);
    }
}
