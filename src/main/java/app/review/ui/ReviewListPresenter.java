/*
 * Review list presenter contract: builds the adapter, loads review pages by number and loads
 * orders.
 */
package app.review.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import app.adapter.ReviewAdapter;

public interface ReviewListPresenter {

    ReviewAdapter createAdapter(Context context, FragmentManager fm);

    void loadReviews(int page);

    void loadOrders();
}
