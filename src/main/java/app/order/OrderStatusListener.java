/*
 * Presenter contract for paging orders and patching a cached order list after a status change.
 */
package app.order;

import com.norbeza.zhoumo.data.OrderInfo;

import java.util.ArrayList;

public interface OrderStatusListener {
    void updateOrderStatus(String orderNum, int status, String status_txt, ArrayList<OrderInfo> takeOut, int tabType);

    void loadOrders(int pageNo, int pageSize, int orderType);

}
