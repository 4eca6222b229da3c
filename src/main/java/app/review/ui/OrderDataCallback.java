/*
 * Receives the order list requested by the review list presenter and passes only the total order
 * count to that presenter's view; the orders themselves are not read.
 */
package app.review.ui;

import com.norbeza.zhoumo.data.OrderInfo;

import app.order.api.OrderApi;

import java.util.ArrayList;

public class OrderDataCallback implements OrderApi.OrderListCallback {

    public final ReviewListPresenterImpl presenter;

    public OrderDataCallback(ReviewListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ArrayList<OrderInfo> orders, int orderCount) {
        presenter.view.showOrderCount(orderCount);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {

    }
}
