/*
 * Logs a headlines-more analytics event with no attributes and starts HeadlinesActivity from the
 * FindFragment.
 */
package app.discover.listeners;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.headlines.HeadlinesActivity;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

public class FindHeadlinesClickListener implements View.OnClickListener {

    public final FindFragment fragment;

    public FindHeadlinesClickListener (FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent("find.headlines.more.click", null);
        Intent intent = new Intent(fragment.getActivity(), HeadlinesActivity.class);
        // The fragment's own startActivity makes the launch, not its activity's.
        fragment.startActivity(intent);

    }
}
