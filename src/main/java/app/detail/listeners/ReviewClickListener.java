/*
 * Opens a review's detail screen from a click or from a touch on a blank area of an
 * ExpandableGridView. Users who are not logged in are sent to the login screen instead.
 */
package app.detail.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.user.UserSession;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;
import com.norbeza.zhoumo.widget.ExpandableGridView;

public class ReviewClickListener implements View.OnClickListener, ExpandableGridView.OnTouchBlankPositionListener {

    public Context context;
    public Review review;

    public ReviewClickListener(Context context, Review review) {
        this.context = context;
        this.review = review;
    }

    @Override
    public boolean onTouchBlankPosition() {
        // Returning true reports the blank-area touch as handled.
        openReviewDetail();
        return true;
    }

    @Override
    public void onClick(View v) {
        openReviewDetail();
    }

    public void openReviewDetail() {
        // The login path casts context to Activity to start the login screen for result with
        // request code 1001, so context must be an Activity here or the cast throws.
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent(context, ReviewDetailActivity.class);
            intent.putExtra("review", review);
            context.startActivity(intent);
        }
    }
}
