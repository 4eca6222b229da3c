/*
 * Deletes a review comment when its delete control is clicked, updating the screen right away. It
 * removes the row, lowers the comment count on the activity and its review, and refreshes the
 * count view. It switches the adapter to its empty state at zero and posts a "comment_change"
 * event carrying the new count and the review id.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.data.ReviewComment;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.OrderRequests;

public class ReviewCommentDeleteClickListener implements View.OnClickListener {

    public final ReviewDetailActivity activity;
    public final ReviewComment comment;
    public final int position;

    public ReviewCommentDeleteClickListener(ReviewDetailActivity activity, ReviewComment comment, int position) {
        this.activity = activity;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        OrderRequests.deleteReviewComment(comment.getId(), null);

        // position is the row index captured when this listener was created.
        activity.commentAdapter.removeItemAt(position);
        activity.commentCount--;
        activity.review.setCommentCount(activity.commentCount);
        // The count view may be absent, so it is updated only when present.
        if (activity.commentCountView != null) {
            activity.commentCountView.setText(String.valueOf(activity.commentCount));
        }
        if (activity.commentCount == 0) {
            activity.commentAdapter.setShowEmpty(true);
        }

        BusEvent event = new BusEvent();
        event.name = "comment_change";
        // code carries the new count and payload the review id, so subscribers can update that
        // review.
        event.code = activity.commentCount;
        event.payload = activity.reviewId;
        EventBus.getInstance().post(event);
    }

}
