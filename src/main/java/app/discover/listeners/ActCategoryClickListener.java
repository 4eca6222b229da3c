/*
 * Handles a tap in the activity-category list. It logs the filter id as an analytics event, adds a
 * category source suffix to the filter's link, then hands the filter to FindFragment.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import java.util.HashMap;

public class ActCategoryClickListener implements AdapterView.OnItemClickListener {

    public final FindFragment fragment;

    public ActCategoryClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Filter filter = (Filter) parent.getItemAtPosition(position);
        String filterId = filter.id + "";
        HashMap<String,String> attributes = new HashMap<String, String>(1);
        attributes.put("id", filterId);
        AnalyticsTracker.trackEvent("act.categories.click", attributes);
        // The check stops repeated taps from adding the suffix more than once. The filter object
        // itself is modified, not a copy.
        if (filter.link == null || !filter.link.endsWith("&source=actcategory")) {
            filter.link = filter.link + "&source=actcategory";
        }
        fragment.onHotTagClick(filter);
    }
}
