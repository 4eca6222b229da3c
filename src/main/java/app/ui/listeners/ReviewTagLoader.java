package app.ui.listeners;

import com.norbeza.zhoumo.data.ReviewTag;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import org.json.JSONArray;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * Receives the review tag groups (one per star count) for the review form.
 */
public class ReviewTagLoader implements ResponseHandler {

    public final AddReviewActivity activity;

    public ReviewTagLoader(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError() || activity.isFinishing()) return;
        JSONArray array = response.jsonObject.optJSONArray("list");
        if (array == null) return;
        activity.reviewTags.clear();
        for (int i = 0; i < array.length(); i++) {
            activity.reviewTags.add(new ReviewTag(array.optJSONObject(i)));
        }
        // A rating given before the tags arrived gets its tips and tags now.
        int stars = (int) activity.reviewRatingBar.getRating();
        if (stars > 0) activity.updateTagsForStars(stars);
    }
}
