/*
 * Opens ActDetailActivity for the act attached to the clicked review. The act is passed under the
 * "act" extra and the activity is started from the adapter's context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Review;

public class ReviewActClickListener implements View.OnClickListener {
    public final ReviewAdapter owner;
    public final Review review;

    public ReviewActClickListener(ReviewAdapter owner, Review review) {
        this.owner = owner;
        this.review = review;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, ActDetailActivity.class);
        intent.putExtra("act", review.getAct());
        owner.context.startActivity(intent);
    }
}
