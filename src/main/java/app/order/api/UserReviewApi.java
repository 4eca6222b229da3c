/*
 * Sends review requests: loading review tags, creating a review or a subreview, and listing one
 * user's reviews. The create methods leave out each optional field that is null or empty, so only
 * supplied values reach the request. Each method returns the UpdateCheckTask it starts with the
 * caller's handler.
 */
package app.order.api;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.util.StringUtils;

public class UserReviewApi {

    public static final String REVIEW_TAG_ACTION = "reviewtag";
    public static final String REVIEW_CREATE_PATH = "review/create";
    public static final String SUBREVIEW_PATH_FORMAT = "review/%d/subreview";
    public static final String REVIEW_PATH = "/review";

    public static UpdateCheckTask getReviewTags(ResponseHandler handler) {

        ApiRequest request = new ApiRequest(REVIEW_TAG_ACTION, "GET", false);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * count is sent as the stars string. pics are joined by StringUtils.joinList into one pics
     * value, and tags are sent as a JSONArray of their Long values.
     */
    public static UpdateCheckTask createReview(String order, String content, String count, List<String> pics, List<Long> tags, ResponseHandler handler) {

        ApiRequest request = new ApiRequest(REVIEW_CREATE_PATH, "POST", true);

        // Each of these checks treats null and "" alike, so a review with no text sends no comment
        // key at all.
        if (!TextUtils.isEmpty(order)) {
            request.putNonEmptyParam("order_num", order);
        }
        if (!TextUtils.isEmpty(content)) {
            request.putParam("comment", content);
        }

        if (!TextUtils.isEmpty(count)) {
            request.putParam("stars", count);
        }
        if (pics != null && !pics.isEmpty()) {
            request.putParam("pics", StringUtils.joinList(pics));
        }
        if (tags != null && !tags.isEmpty()) {
            request.putParam("tags", new JSONArray(tags));
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask createSubreview(long id, String content, List<String> pics, ResponseHandler handler) {

        // The parent review id is formatted into the path, so id 7 posts to "review/7/subreview".
        ApiRequest request = new ApiRequest(String.format(SUBREVIEW_PATH_FORMAT, id), "POST", true);

        if (!TextUtils.isEmpty(content)) {
            request.putParam("comment", content);
        }

        if (pics != null && !pics.isEmpty()) {
            request.putParam("pics", StringUtils.joinList(pics));
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * The id is sent as user_id; index and size pass through unchanged as offset and pagesize.
     */
    public static UpdateCheckTask getUserReviews(long id, int index, int size, ResponseHandler handler) {

        ApiRequest request = new ApiRequest(REVIEW_PATH, "GET", false);
        request.putLong("user_id", id);
        request.putInt("offset", index);
        request.putInt("pagesize", size);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

}
