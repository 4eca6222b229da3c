/*
 * Bridges review list results from the review repository to the presenter's view: a page of
 * reviews with its page count goes to showReviews, and an error shows only its message.
 */
package app.review.ui;

import com.norbeza.zhoumo.data.Review;

import app.order.api.ReviewRepository;

import java.util.List;

public class ReviewDataCallback implements ReviewRepository.ReviewListCallback {

    public final ReviewListPresenterImpl presenter;

    public ReviewDataCallback(ReviewListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReviewList(List<Review> reviews, int pageCount) {
        presenter.view.showReviews(reviews, pageCount);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        presenter.view.showError(errorMessage);
    }
}
