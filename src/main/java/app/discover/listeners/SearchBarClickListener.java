/*
 * Logs a search-bar analytics event and opens SearchActivity, with the intent's source extra set
 * to discover.
 */
package app.discover.listeners;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

public class SearchBarClickListener implements View.OnClickListener {

    public final FindFragment fragment;

    public SearchBarClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The event carries no attributes, so null is passed.
        AnalyticsTracker.trackEvent("discover.searchbar.clicked", null);
        Intent searchIntent = new Intent(fragment.getActivity(), SearchActivity.class);
        searchIntent.putExtra("source", "discover");
        fragment.getActivity().startActivity(searchIntent);
    }
}
