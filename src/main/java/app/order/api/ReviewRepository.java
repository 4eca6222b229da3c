/*
 * Declares the review requests: loading reviews by type, shop or user, loading replies, submitting
 * reviews, tags and photos, and deleting, updating or liking a review. Every method returns an
 * UpdateCheckTask. Three loaders, getReviewsPage, getReviewRepliesPage and getUserReviewsPage,
 * deliver parsed results through ReviewListCallback as a list and a count. Every other call passes
 * the raw reply to a ResponseHandler.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Review;

import java.util.List;

import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public interface ReviewRepository {

	UpdateCheckTask getReviewsPage(int type, int followed, ReviewListCallback callback);

	UpdateCheckTask getReviewsByType(int type, ResponseHandler responseHandler);
	UpdateCheckTask getAllReviews(ResponseHandler responseHandler);
	UpdateCheckTask getReview(long reviewId, ResponseHandler responseHandler);
	/**
	 * getReviewReplies and getReviewRepliesPage take the same arguments; they differ only in
	 * whether the reply arrives raw or parsed into Review objects.
	 */
	UpdateCheckTask getReviewReplies(long reviewId, long replyId, int flag, int followed, ResponseHandler responseHandler);
	UpdateCheckTask getReviewRepliesPage(long reviewId, long replyId, int flag, int followed, ReviewListCallback callback);


	/**
	 * Shops are identified here by a long, while submitReview takes the shop id as a String.
	 */
	UpdateCheckTask getShopReviews(long shopId, int type, int followed, ResponseHandler responseHandler);
	UpdateCheckTask getUserReviewsPage(String userId, long flag, int like, int status, ReviewListCallback callback);

	UpdateCheckTask getReviewsFiltered(long start, int end, String extras, int type, ResponseHandler responseHandler);


	UpdateCheckTask submitReviewTags(long userId, String tag, List<String> labels, ResponseHandler responseHandler);
	/**
	 * mediaList and labelIdList are separate lists; labels go by their Long ids, unlike the String
	 * labels in submitReviewTags.
	 */
	UpdateCheckTask submitReview(String shopId, String unique, String mediaType, List<String> mediaList, List<Long> labelIdList, ResponseHandler responseHandler);
	UpdateCheckTask submitReviewPhotos(String reviewId, String dynamicId, List<String> mediaList, ResponseHandler responseHandler);

	UpdateCheckTask deleteReview(long reviewId, ResponseHandler responseHandler);
	/**
	 * updateReview takes the same arguments as submitReviewPhotos: a String review id, a dynamic
	 * id and a media list.
	 */
	UpdateCheckTask updateReview(String reviewId, String dynamicId, List<String> mediaList, ResponseHandler responseHandler);
	UpdateCheckTask likeReview(long reviewId, ResponseHandler responseHandler);

	static interface ReviewListCallback extends ErrorCallback {
		void onReviewList(List<Review> reviewList, int count);
	}

}
