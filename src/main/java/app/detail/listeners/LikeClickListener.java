/*
 * Sends a mark-useful request for a review when the view is clicked. LikeResponseCallback updates
 * the count view and plays the indicator animation when the reply arrives.
 */
package app.detail.listeners;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.order.api.OrderRequests;
import com.norbeza.zhoumo.data.Review;

public class LikeClickListener implements View.OnClickListener {

    public Context context;
    public Review review;
    public TextView countView;
    public View likeIndicator;
    public boolean inProgress;

    public LikeClickListener(Context context, Review review, View likeIndicator, TextView countView) {
        this.context = context;
        this.review = review;
        this.likeIndicator = likeIndicator;
        this.countView = countView;
        inProgress = false;
    }

    @Override
    public void onClick(View v) {
        // inProgress stays true until the callback clears it, so repeated taps while a request is
        // pending send nothing.
        if (inProgress) {
            return;
        }

        inProgress = true;
        OrderRequests.markReviewUseful(review.getId(), new LikeResponseCallback(this));
    }
}
