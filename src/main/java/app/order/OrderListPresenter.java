/*
 * Order list presenter. loadOrders asks OrderService for one page and lets OrderLoadCallback drive
 * the view. updateOrderStatus patches a caller-owned list in place when one order's status
 * changes.
 */
package app.order;

import android.content.Context;

import com.norbeza.zhoumo.data.OrderInfo;

import app.order.api.OrderService;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderListPresenter implements OrderStatusListener {
    public OrderListView view;
    public Context context;
    public OrderService loader;

    public OrderListPresenter(Context c, OrderListView view) {
        context = c;
        this.view = view;
        loader = new OrderService();
    }

    @Override
    public void updateOrderStatus(String orderNum, int status, String status_txt, ArrayList<OrderInfo> takeOut, int tabType) {
        Iterator<OrderInfo> it = takeOut.iterator();
        while (it.hasNext()) {
            OrderInfo order = it.next();
            if (order.getOrderNum().equals(orderNum)) {
                order.setStatus(status);
                order.setStatusTxt(status_txt);
            }
            // Any order with status 0 is dropped unless the tab type is 9 or 3, even orders this
            // update did not touch. Removal goes through the iterator, so the list can shrink
            // while it is walked.
            if (tabType != 9 && tabType != 3 && order.getStatus() == 0) {
                it.remove();
            }
        }
    }

    @Override
    public void loadOrders(final int pageNo, int pageSize, int orderType) {
        loader.listOrders(context, pageNo, pageSize, orderType, new OrderLoadCallback(this, orderType));
    }

}
