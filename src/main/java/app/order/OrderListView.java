/*
 * Screen callbacks the order list presenter drives: refresh and loading indicators, page results,
 * tab counts and errors.
 */
package app.order;

import com.norbeza.zhoumo.data.OrderInfo;

import java.util.ArrayList;

public interface OrderListView {
    void stopRefreshing();

    void hideLoading();

    void showOrders(ArrayList<OrderInfo> orders, int total);

    void updateTabCount(int orderType, int total);

    void showError(String err);


}
