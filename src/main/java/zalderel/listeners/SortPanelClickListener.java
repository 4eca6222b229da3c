/*
 * Handles taps on the sort panel by opening the fragment's filter popup unless it is already
 * showing. In lazy-load mode it first logs an analytics event that marks the panel as unfolded.
 */
package zalderel.listeners;

import android.view.View;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class SortPanelClickListener implements View.OnClickListener {

    public final ZaldeRelListFragment fragment;

    public SortPanelClickListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Taps while the popup is open are ignored, so no second unfold event is logged.
        if (!fragment.filterPopup.isShowing()) {
            if (fragment.isLazyLoad()) {
                HashMap<String, String> params = new HashMap<>(1);
                params.put("isfold", "1");
                AnalyticsTracker.trackEvent("feature.genreactlist.sort.changed", params);
            }

            fragment.showFilterPopup();
        }
    }

}
