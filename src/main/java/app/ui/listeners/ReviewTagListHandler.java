/*
 * Reads review tags from an API response into the activity's reviewTags, building one ReviewTag
 * per entry of the "list" array; an error response or a missing list adds nothing.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.data.ReviewTag;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewTagListHandler implements ResponseHandler {
    private final AddReviewActivity activity;

    public ReviewTagListHandler(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            return;
        }
        JSONArray list = response.jsonObject.optJSONArray("list");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); ++i) {
            // optJSONObject gives null for an entry that is not an object, and that null is still
            // passed to the ReviewTag constructor.
            JSONObject object = list.optJSONObject(i);
            activity.reviewTags.add(new ReviewTag(object));
        }
    }
}
