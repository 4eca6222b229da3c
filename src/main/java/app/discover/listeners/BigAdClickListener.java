/*
 * Logs the big ad's id to analytics, then passes the ad's LinkItem to the fragment's onLinkClick.
 */
package app.discover.listeners;

import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import java.util.HashMap;

public class BigAdClickListener implements View.OnClickListener {

    public final FindFragment fragment;
    public final LinkItem item;

    public BigAdClickListener(final FindFragment fragment, final LinkItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Built as an anonymous HashMap subclass whose initializer adds the single bigad_id entry.
        HashMap<String, String> attributes = new HashMap<String, String>() {
            {
                put("bigad_id", item.getId() + "");
            }
        };
        AnalyticsTracker.trackEvent("discover.bigad.click",attributes);
        fragment.onLinkClick(item);
    }


}
