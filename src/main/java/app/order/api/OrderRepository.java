/*
 * Declares the order, booking and complaint operations that OrderService implements, each declared
 * to return an UpdateCheckTask. Methods taking a ResponseHandler hand raw responses to the caller,
 * while those taking an OrderApi callback get a handler that the implementation builds around that
 * callback.
 */
package app.order.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import android.support.annotation.NonNull;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

/**
 * The order and booking requests that {@link OrderService} sends; typed results come through the
 * callbacks of {@link OrderApi}.
 */
public interface OrderRepository {
    UpdateCheckTask getBookInfo(long activityId, String beginDate, String endDate, ResponseHandler handler);
    UpdateCheckTask getProductList(long activityId, String day, ResponseHandler handler);
    UpdateCheckTask getOrderDetail(@NonNull String orderNum, boolean isShop, OrderApi.OrderCallback callback);
    /**
     * OrderService reads each extraParams map under its "key" and "value" entries and appends them
     * after the fixed order fields.
     */
    UpdateCheckTask createOrder(@NonNull Map<String, String> params, @NonNull ArrayList<Map<String, Object>> extraParams, ResponseHandler handler, int isVideo);
    UpdateCheckTask cancelOrder(@NonNull String orderNum, int automatic, OrderApi.PayTokenCallback callback);
    UpdateCheckTask deleteOrder(@NonNull String orderNum, OrderApi.PaymentCompleteCallback callback);
    /**
     * OrderService implements this as payOrder with user_status fixed at 0.
     */
    @Deprecated
    UpdateCheckTask payOrderLegacy(String beginDate, String direction, int pagesize, int offset, ResponseHandler handler);
    UpdateCheckTask payOrder(String beginDate, String direction, int pagesize, int offset, int status, ResponseHandler handler);
    UpdateCheckTask listOrders(Context context, int pagesize, int offset, int status, OrderApi.OrderListCallback callback);
    UpdateCheckTask sendVerifyCode(@NonNull String orderNum, OrderApi.OrderCompleteCallback callback);
    UpdateCheckTask getCurrentOrders(ResponseHandler callback);
    UpdateCheckTask submitComplaint(@NonNull String orderNum, String content, int type, String contactNumber, ResponseHandler callback);
    UpdateCheckTask getComplaint(@NonNull String orderNum, ResponseHandler callback);
    /**
     * The three createOrder overloads differ only in parameter types; in OrderService this one
     * requests the activity marketing path, and the one taking dateName and productId requests the
     * tickets path.
     */
    UpdateCheckTask createOrder(long activityId, long scheduleId, long ticketId, double ticketPrice, ResponseHandler handler);
    UpdateCheckTask getRefundTips(@NonNull String orderNum, OrderApi.OrderIdCallback callback);
    UpdateCheckTask listPriceExplain(long activityId, boolean ignoreRefunded, String begin, String end, String sourceName, OrderApi.PriceExplainCallback callback);
    UpdateCheckTask createOrder(long activityId, String dateName, long productId, int ticketStatus, ResponseHandler handler);
    /**
     * OrderService sends this to the activity dates path, and createOrderWithNote to the products
     * path.
     */
    UpdateCheckTask createBookingOrder(long activityId, String dateName, double ticketPrice, int ticketStatus, ResponseHandler handler);
    UpdateCheckTask createOrderWithNote(long activityId, String scheduleId, double ticketPrice, String dateName, int ticketStatus, ResponseHandler handler);
}
