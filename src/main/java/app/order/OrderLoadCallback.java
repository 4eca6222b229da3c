/*
 * Applies one order page result to the view for the tab type it was created with. Both paths stop
 * the refresh and loading indicators first, then either show the orders and the tab count, or show
 * the error message.
 */
package app.order;

import com.norbeza.zhoumo.data.OrderInfo;

import app.order.api.OrderApi;

import java.util.ArrayList;

public class OrderLoadCallback implements OrderApi.OrderListCallback {
    public final OrderListPresenter presenter;
    public final int tabType;

    public OrderLoadCallback(OrderListPresenter orderListPresenter, int val) {
        presenter = orderListPresenter;
        tabType = val;
    }

    @Override
    public void onSuccess(ArrayList<OrderInfo> orders, int total) {
        presenter.view.stopRefreshing();
        presenter.view.hideLoading();
        presenter.view.showOrders(orders, total);
        presenter.view.updateTabCount(tabType, total);

    }

    @Override
    public void onError(String errorCode, String msg) {
        presenter.view.stopRefreshing();
        presenter.view.hideLoading();
        presenter.view.showError(msg);
    }
}
