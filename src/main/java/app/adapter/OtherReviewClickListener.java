/*
 * Opens ReviewListActivity for the adapter's act, passing the review author's user id, after
 * logging a click event with the act id and user id. owner.act is read at click time, while the
 * review is fixed when the listener is created.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.review.ReviewListActivity;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class OtherReviewClickListener implements View.OnClickListener {
    public final ReviewAdapter owner;
    public final Review review;

    public OtherReviewClickListener(ReviewAdapter owner, Review review) {
        this.owner = owner;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>(2);
        params.put("activity_id", String.valueOf(owner.act.id));
        // getUser must be non-null, since both the event and the extra read its id.
        params.put("user_id", String.valueOf(review.getUser().getId()));
        AnalyticsTracker.trackEvent("reviewlist.otherreview.click", params);
        Intent intent = new Intent(owner.context, ReviewListActivity.class);
        intent.putExtra("act", owner.act);
        intent.putExtra("review:user_id", review.getUser().getId());
        owner.context.startActivity(intent);
    }
}
