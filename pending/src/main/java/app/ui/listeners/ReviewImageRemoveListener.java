package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

public class ReviewImageRemoveListener implements View.OnClickListener {

    private final AddReviewActivity activity;

    public ReviewImageRemoveListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Decrements photoIndex; once it goes negative, ReviewImageUrlHandler drops the next
        // uploaded URL.
        activity.photoIndex--;
        activity.initAnalytics();
        activity.showLoading();
    }
}
