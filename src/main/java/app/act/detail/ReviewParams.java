/*
 * A string map of request parameters for one review, filled at construction with the presenter's
 * current act id and the review author's user id.
 */
package app.act.detail;

import com.norbeza.zhoumo.data.Review;

import java.util.HashMap;

public class ReviewParams extends HashMap<String, String> {
    public final ActDetailPresenter presenter;
    public final Review review;

    public ReviewParams(ActDetailPresenter presenter, Review review) {
        this.presenter = presenter;
        this.review = review;
        // The presenter's act must already be set and the review must have a user, or construction
        // throws.
        put("activity_id", String.valueOf(ActDetailPresenter.getAct(this.presenter).id));
        put("user_id", String.valueOf(this.review.getUser().getId()));
    }
}
