/*
 * Handles the reply to one review photo upload: a returned URL is recorded at the activity's
 * current photo index and the next photo upload starts, while an error or an empty URL reports the
 * failure.
 */
package app.ui.listeners;

import android.text.TextUtils;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ReviewImageUrlHandler implements ResponseHandler {
    private final AddReviewActivity activity;

    public ReviewImageUrlHandler(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Both failure paths call showUploadFailed; only a stored URL leads to the next upload.
        if (response.hasError()) {
            activity.showUploadFailed();
            return;
        }

        String url = response.jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            activity.showUploadFailed();
            return;
        }
        // A negative index, as after a retry from index 0, drops the URL and starts no further
        // upload.
        if (activity.photoIndex < 0) {
            return;
        }
        activity.uploadedUrls.add(activity.photoIndex, url);
        activity.uploadNextPhoto();
    }
}
