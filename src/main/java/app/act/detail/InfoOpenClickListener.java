/*
 * Logs an analytics event when the toggle of the collapsible info section is clicked.
 */
package app.act.detail;

import android.view.View;

import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.widget.CollapsibleView;

import java.util.HashMap;
import java.util.Map;

public class InfoOpenClickListener implements CollapsibleView.OnToggleClickListener {
    private final ActDetailFragment fragment;

    public InfoOpenClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        // Without an act the event is still sent, only with an empty parameter map.
        if (null != fragment.act) {
            params.put("id", fragment.act.id + "");
        }
        AnalyticsTracker.trackEvent("actdetail.info.open.click", params);
    }
}
