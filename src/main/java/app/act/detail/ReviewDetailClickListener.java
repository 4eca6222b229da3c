/*
 * Opens the review detail screen for one review when clicked, passing the review as the "review"
 * extra.
 */
package app.act.detail;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;

public class ReviewDetailClickListener implements View.OnClickListener {
    public final ActDetailFragment fragment;
    public final Review review;

    public ReviewDetailClickListener(ActDetailFragment fragment, Review review) {
        this.fragment = fragment;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        // The screen opens only when fragment.onEvent returns true for the fragment's login
        // callback. When it returns false, this handler starts nothing.
        if (fragment.onEvent(ActDetailFragment.getLoginCallback(fragment))) {
            Intent intent = new Intent(fragment.getActivity(), ReviewDetailActivity.class);
            intent.putExtra("review", review);
            fragment.getActivity().startActivity(intent);
        }

    }
}
