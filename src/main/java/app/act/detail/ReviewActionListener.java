/*
 * Click handler that passes the review it was built with to the fragment presenter's openReview.
 */
package app.act.detail;

import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Review;

public class ReviewActionListener implements View.OnClickListener {
    public final ActDetailFragment fragment;
    public final Review review;

    public ReviewActionListener(ActDetailFragment fragment, Review review) {
        this.fragment = fragment;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.openReview(review);
    }
}
