/*
 * Opens the review detail screen from two triggers, a normal click and a touch on a blank spot of
 * an ExpandableGridView. Both triggers go through startReviewDetail, so they behave the same.
 */
package com.norbeza.zhoumo.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;
import com.norbeza.zhoumo.widget.ExpandableGridView;

public class ReviewClickListener implements View.OnClickListener, ExpandableGridView.OnTouchBlankPositionListener {

    Activity activity;
    Review review;

    public ReviewClickListener(Activity activity, Review review) {
        this.activity = activity;
        this.review = review;
    }

    @Override
    public boolean onTouchBlankPosition() {
        startReviewDetail();
        return true;
    }

    @Override
    public void onClick(View v) {
        startReviewDetail();
    }

    void startReviewDetail() {
        // The whole Review object is sent as an extra, so the detail screen needs no extra lookup
        // by id.
        Intent intent = new Intent(activity, ReviewDetailActivity.class);
        intent.putExtra("review", review);
        activity.startActivity(intent);
    }
}
