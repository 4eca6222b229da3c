/*
 * Opens the share dialog for a review, passing its comment, first thumbnail path, review id and
 * act title, with "c" and null as the other arguments.
 */
package app.adapter;

import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Review;

import app.common.util.ShareUtil;

public class ReviewShareClickListener implements View.OnClickListener {
    public final ReviewAdapter owner;
    public final Review review;

    public ReviewShareClickListener(ReviewAdapter owner, Review review) {
        this.owner = owner;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        // With no thumbnails the path stays an empty string, and with no act the title argument is
        // empty too.
        String path = "";
        if (review.getThumbList() != null && review.getThumbList().size() > 0)
            path = review.getThumbList().get(0);
        Act act = review.getAct();
        ShareUtil.startShareDialog(owner.context, review.getComment(), path, "c", review.getId(), act != null ? act.title : "", null);
    }
}
