/*
 * Screen callbacks for showing a review page, an error message, or an order count.
 */
package app.review.ui;

import com.norbeza.zhoumo.data.Review;

import java.util.List;

public interface ReviewListView {

    void showReviews(List<Review> reviews, int pageCount);

    void showError(String error);

    void showOrderCount(int orderCount);


}
