/*
 * Handles taps on the not-yet-reviewed entry: logs an analytics event, then starts the
 * not-yet-reviewed activity from the fragment's host activity.
 */
package app.review.ui;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.review.ReviewListFragment;
import com.norbeza.zhoumo.ui.activity.ReviewNotYetActivity;

import app.common.util.AnalyticsTracker;

public class UnreviewClickListener implements View.OnClickListener {

    public final ReviewListFragment fragment;

    public UnreviewClickListener(ReviewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View unused) {
        AnalyticsTracker.trackEvent("myreview.unreview.clicked", null);
        // Needs the fragment to be attached, since getActivity returns null otherwise.
        Intent intent = new Intent(fragment.getActivity(), ReviewNotYetActivity.class);
        fragment.getActivity().startActivity(intent);
    }
}
