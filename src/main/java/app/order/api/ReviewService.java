/*
 * Implements ReviewRepository by building an ApiRequest and handing it to run, which wraps the
 * ResponseHandler in a new UpdateCheckTask, starts it and returns it. List requests start from
 * page, a GET with pagesize and an offset derived from a zero-based page number. The callback
 * variants wrap their ReviewListCallback with parse. Detail, comment-list, like and create calls
 * delegate to OrderRequests or UserReviewApi instead of building requests here.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Review;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

/**
 * ReviewRepository on the review endpoints: review.list (filtered by activity_id, user_id or shop_id),
 * user.review (the signed-in user's own), review.detail, review.commentlist and the write calls.
 * The Page variants parse {"list":[reviews],"count":n} for a ReviewListCallback.
 */
public class ReviewService implements ReviewRepository {

    /**
     * The task is executed before it is returned, so callers get a request already under way and
     * never start it themselves.
     */
    private static UpdateCheckTask run(ApiRequest request, ResponseHandler handler) {
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    private static ApiRequest page(String path, boolean session, int pageSize, int page) {
        ApiRequest request = new ApiRequest(path, "GET", session);
        request.putParam("pagesize", pageSize);
        // Offset counts items, not pages: page 2 with pageSize 15 gives offset 30, and page 0
        // gives offset 0.
        request.putParam("offset", page * pageSize);
        return request;
    }

    private static ResponseHandler parse(final ReviewListCallback callback) {
        return new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                // On an error only onError fires, and onReviewList is not called for that
                // response.
                if (response.hasError()) {
                    callback.onError(response.errorCode, response.errorMessage);
                    return;
                }
                List<Review> reviews = new ArrayList<>();
                JSONArray list = response.jsonObject.optJSONArray("list");
                // The null test sits in the loop condition, so a response without a "list" array
                // yields an empty list and still reaches onReviewList.
                for (int i = 0; list != null && i < list.length(); i++) {
                    reviews.add(new Review(list.optJSONObject(i)));
                }
                // When "count" is absent the parsed size stands in, so three reviews and no count
                // give count 3.
                callback.onReviewList(reviews, response.jsonObject.optInt("count", reviews.size()));
            }
        };
    }

    /** The signed-in user's reviews, pageSize a page. */
    @Override
    public UpdateCheckTask getReviewsPage(int pageSize, int page, ReviewListCallback callback) {
        // Sent with the session flag set, unlike the review/list requests below, which pass false.
        return run(page("user/review", true, pageSize, page), parse(callback));
    }

    @Override
    public UpdateCheckTask getReviewsByType(int type, ResponseHandler responseHandler) {
        // Always the first page of 15, narrowed by type; getAllReviews sends the same request
        // without type.
        ApiRequest request = page("review/list", false, 15, 0);
        request.putParam("type", type);
        return run(request, responseHandler);
    }

    @Override
    public UpdateCheckTask getAllReviews(ResponseHandler responseHandler) {
        return run(page("review/list", false, 15, 0), responseHandler);
    }

    @Override
    public UpdateCheckTask getReview(long reviewId, ResponseHandler responseHandler) {
        return OrderRequests.getReviewDetail(reviewId, responseHandler);
    }

    /** The comments of a review; replyId is not sent. */
    @Override
    public UpdateCheckTask getReviewReplies(long reviewId, long replyId, int pageSize, int page, ResponseHandler responseHandler) {
        // OrderRequests takes a raw offset, so it is computed here the same way page does:
        // pageSize 10 and page 2 give offset 20.
        return OrderRequests.getReviewCommentList(reviewId, pageSize, page * pageSize, responseHandler);
    }

    /** An act's reviews; a userId above 0 keeps that user's only. */
    @Override
    public UpdateCheckTask getReviewRepliesPage(long actId, long userId, int pageSize, int page, ReviewListCallback callback) {
        ApiRequest request = page("review/list", false, pageSize, page);
        request.putParam("activity_id", actId);
        // A userId of 0 or below sends only activity_id, so reviews from every user of that act
        // come back.
        if (userId > 0) {
            request.putParam("user_id", userId);
        }
        return run(request, parse(callback));
    }

    @Override
    public UpdateCheckTask getShopReviews(long shopId, int pageSize, int page, ResponseHandler responseHandler) {
        ApiRequest request = page("review/list", false, pageSize, page);
        request.putParam("shop_id", shopId);
        return run(request, responseHandler);
    }

    /** Reviews of a shop or user: key is "shop_id" or "user_id". */
    @Override
    public UpdateCheckTask getUserReviewsPage(String key, long id, int page, int pageSize, ReviewListCallback callback) {
        ApiRequest request = page("review/list", false, pageSize, page);
        // key is used verbatim as the parameter name, with id as its value.
        request.putParam(key, id);
        return run(request, parse(callback));
    }

    @Override
    public UpdateCheckTask getReviewsFiltered(long actId, int pageSize, String tag, int page, ResponseHandler responseHandler) {
        ApiRequest request = page("review/list", false, pageSize, page);
        request.putParam("activity_id", actId);
        // Only tag goes through putNonEmptyParam; activity_id is always sent.
        request.putNonEmptyParam("tag", tag);
        return run(request, responseHandler);
    }

    @Override
    public UpdateCheckTask submitReviewTags(long userId, String tag, List<String> labels, ResponseHandler responseHandler) {
        ApiRequest request = new ApiRequest(UserReviewApi.REVIEW_TAG_ACTION, "POST", true);
        request.putParam("user_id", userId);
        request.putParam("tag", tag);
        // Labels go as one comma-joined string, so ["a","b"] becomes "a,b".
        request.putParam("labels", android.text.TextUtils.join(",", labels));
        return run(request, responseHandler);
    }

    @Override
    public UpdateCheckTask submitReview(String orderNum, String content, String stars, List<String> pics, List<Long> tags, ResponseHandler responseHandler) {
        return UserReviewApi.createReview(orderNum, content, stars, pics, tags, responseHandler);
    }

    @Override
    public UpdateCheckTask submitReviewPhotos(String reviewId, String content, List<String> pics, ResponseHandler responseHandler) {
        // Long.parseLong throws NumberFormatException for a reviewId that is not a decimal long,
        // before any request is built.
        return UserReviewApi.createSubreview(Long.parseLong(reviewId), content, pics, responseHandler);
    }

    @Override
    public UpdateCheckTask deleteReview(long reviewId, ResponseHandler responseHandler) {
        // Built here as a session POST rather than delegated like the other write calls.
        ApiRequest request = new ApiRequest("review/delete", "POST", true);
        request.putParam("review_id", reviewId);
        return run(request, responseHandler);
    }

    @Override
    public UpdateCheckTask updateReview(String reviewId, String content, List<String> pics, ResponseHandler responseHandler) {
        // Sends the same request as submitReviewPhotos: both post the comment and pics to the
        // subreview path for that id.
        return UserReviewApi.createSubreview(Long.parseLong(reviewId), content, pics, responseHandler);
    }

    @Override
    public UpdateCheckTask likeReview(long reviewId, ResponseHandler responseHandler) {
        return OrderRequests.markReviewUseful(reviewId, responseHandler);
    }
}
