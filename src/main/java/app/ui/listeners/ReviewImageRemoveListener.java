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
        // Retries the failed photo: photoIndex steps back so uploadNextPhoto handles it again, and
        // the abort set by showUploadFailed is lifted. Once photoIndex goes negative,
        // ReviewImageUrlHandler drops the next uploaded URL.
        activity.photoIndex--;
        activity.uploadAborted = false;
        activity.uploadNextPhoto();
        activity.showLoading();
    }
}
