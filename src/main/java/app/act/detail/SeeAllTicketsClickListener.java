/*
 * Sends an analytics event when the act detail's collapsible ticket-list toggle is clicked. It
 * reads the act from the fragment at the moment of the click.
 */
package app.act.detail;

import android.view.View;

import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.widget.CollapsibleView;

import java.util.HashMap;
import java.util.Map;

/** The "see all tickets" toggle of the act detail's ticket list: tracks the click. */
public class SeeAllTicketsClickListener implements CollapsibleView.OnToggleClickListener {
    private final ActDetailFragment fragment;

    public SeeAllTicketsClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        // If no act is loaded yet, the event is still sent, with an empty parameter map.
        if (null != fragment.act) {
            params.put("activity_id", fragment.act.id + "");
        }
        AnalyticsTracker.trackEvent("actdetail.alltickets.click", params);
    }
}
