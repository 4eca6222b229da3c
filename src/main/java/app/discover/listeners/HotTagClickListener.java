/*
 * Handles a tap on a hot tag. It logs the filter id, adds a hottag source suffix to the filter's
 * link and passes the filter to FindFragment.
 */
package app.discover.listeners;

import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.FindFragment;
import com.norbeza.zhoumo.widget.TagFlowLayout;

import java.util.HashMap;

public class HotTagClickListener implements TagFlowLayout.OnTagClickListener {

    public final FindFragment fragment;

    public HotTagClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagClick(TagFlowLayout parent, View view, int position) {
        Filter filter = (Filter)parent.getAdapter().getItem(position);
        String filterId = filter.id + "";
        HashMap<String,String> attributes = new HashMap<String, String>(1);
        attributes.put("id", filterId);
        AnalyticsTracker.trackEvent("hot.tags.click", attributes);
        // String.valueOf lets the check run on a null link. Links that already end in the suffix
        // are left alone, so repeated taps do not add it twice.
        if (!String.valueOf(filter.link).endsWith("&source=hottag")) {
            filter.link = filter.link + "&source=hottag";
        }
        fragment.onHotTagClick(filter);
    }
}
