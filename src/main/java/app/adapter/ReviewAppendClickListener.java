/*
 * Logs an append-click event with the review id, then opens AddReviewActivity with the review's
 * order number and act, expecting a result back.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class ReviewAppendClickListener implements View.OnClickListener {

    public final ReviewAdapter owner;
    public final Review review;

    public ReviewAppendClickListener(ReviewAdapter owner, Review review) {
        this.owner = owner;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>(1);
        params.put("review_id", String.valueOf(review.getId()));
        AnalyticsTracker.trackEvent("myreview.review.append.clicked", params);

        // owner.context must be an Activity, because the launch casts it to start
        // AddReviewActivity for a result with request code 0. getOrder must also be non-null for
        // the order number.
        Intent intent = new Intent(owner.context, AddReviewActivity.class);
        intent.putExtra("order_num", review.getOrder().getOrderNum());
        intent.putExtra("act", review.getAct());
        ((Activity) owner.context).startActivityForResult(intent, 0);
    }
}
