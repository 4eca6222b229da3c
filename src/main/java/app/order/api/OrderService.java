/*
 * Implements OrderRepository by building one ApiRequest per call, running it on a new
 * UpdateCheckTask and returning that task. Methods that take an OrderApi callback wrap it in a
 * handler created with this service and the callback (OrderInfoHandler, OrderCancelHandler,
 * EmptyResultHandler, OrderListHandler, ActionDoneHandler, RefundTipsHandler or
 * TicketListHandler), and that handler turns the response into typed results; the rest hand the
 * caller's ResponseHandler to the task unchanged. The service keeps no instance fields, so one
 * object can issue any number of requests. The createOrder overloads taking ids or a productId,
 * createBookingOrder and createOrderWithNote send GET requests to the activity marketing, tickets,
 * dates and products paths rather than to the create path.
 */
package app.order.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import android.support.annotation.NonNull;
import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

/**
 * Builds one request per call for order and activity endpoints and runs it on a new
 * UpdateCheckTask, which is returned to the caller.
 */
public class OrderService implements OrderRepository {
    /**
     * Some constants are slash paths and some are dotted names; both are passed to ApiRequest as
     * the endpoint.
     */
    public static final String bookInfoPath = "/activity/bookinfo";
    public static final String productListName = "product.list";
    public static final String orderDetailName = "order.detail";
    /**
     * The send-verify-code, cancel and delete operations use slash paths here, while OrderRequests
     * names cancel and delete with dotted forms such as "order.cancel".
     */
    public static final String sendVerifyCodePath = "/order/sendverifycode";
    public static final String createOrderPath = "/order/create";
    public static final String cancelOrderPath = "/order/cancel";
    public static final String orderListName = "order.list";
    public static final String deleteOrderPath = "/order/del";
    public static final String orderDeletedEvent = "order_deleted";
    /**
     * The %d formats take the activity id, e.g. 42 gives "/activity/42/marketing".
     */
    public static final String marketingPathFormat = "/activity/%d/marketing";
    public static final String refundTipsPath = "/order/refundtips";
    /**
     * Among the methods here, bookDataPathFormat is used only by listPriceExplain.
     */
    public static final String bookDataPathFormat = "/activity/%d/bookdata";
    public static final String ticketsPathFormat = "/activity/%d/tickets";
    public static final String datesPathFormat = "/activity/%d/dates";
    public static final String productsPathFormat = "/activity/%d/products";
    public static final String complaintTypesPath = "/ordercomplaint/types";
    public static final String complaintPath = "/ordercomplaint";

    /**
     * Dates go through putParam as given, so their format is the caller's; the request passes
     * false as the second constructor argument.
     */
    @Override
    public UpdateCheckTask getBookInfo(long activityId, String beginDate, String endDate, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(bookInfoPath, false);
        request.putLong("activity_id", activityId);
        request.putParam("begin_date", beginDate);
        request.putParam("end_date", endDate);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * day is sent under the key date, alongside the long activity_id.
     */
    @Override
    public UpdateCheckTask getProductList(long activityId, String day, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(productListName, false);
        request.putLong("activity_id", activityId);
        request.putParam("date", day);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask getOrderDetail(@NonNull String orderNum, boolean isShop, OrderApi.OrderCallback callback) {
        // Passes true as the second constructor argument, unlike OrderRequests.getOrderDetail,
        // which passes false.
        ApiRequest request = new ApiRequest(orderDetailName, true);
        request.putNonEmptyParam("order_num", orderNum);
        // The flag is sent as the string "1" or "0".
        request.putNonEmptyParam("isshop", isShop ? "1" : "0");
        // OrderInfoHandler receives this service and the callback, and the response is turned into
        // the callback's result there, not here.
        UpdateCheckTask task = new UpdateCheckTask(new OrderInfoHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask createOrder(@NonNull Map<String, String> params, @NonNull ArrayList<Map<String, Object>> extraParams, ResponseHandler handler, int isVideo) {
        // POST to the create path; the fixed keys below are read from params in the same order as
        // OrderRequests.createOrder.
        ApiRequest request = new ApiRequest(createOrderPath, "POST", true);

        // Map.get returns null for an absent key, and that null goes to putParam as is.
        request.putParam("activity_id", params.get("activity_id"));
        request.putParam("play_time", params.get("play_time"));
        request.putParam("schedule_id", params.get("schedule_id"));
        request.putParam("ticket_id", params.get("ticket_id"));
        request.putParam("marketing_id", params.get("marketing_id"));
        request.putParam("discount_num", params.get("discount_num"));
        request.putParam("num", params.get("num"));
        request.putParam("phone", params.get("phone"));
        request.putParam("coupon_id", params.get("coupon_id"));
        // cost and total_cost are copied as the caller formatted them, so "99.50" stays "99.50".
        request.putParam("cost", params.get("cost"));
        request.putParam("total_cost", params.get("total_cost"));
        request.putParam("pay_type", params.get("pay_type"));
        // Sent as a decimal string, e.g. 1 becomes "1".
        request.putParam("is_video",isVideo+"");
        // voucher comes after is_video, so every fixed field goes in before the extraParams pairs.
        request.putParam("voucher",params.get("voucher"));
        // Extra pairs go in after the fixed fields, so a key repeated here reaches putParam
        // second. A null key or value becomes the text "null" through the string concatenation.
        for (Map m : extraParams) {
            // Values of any type become their text, so an Integer 5 under "value" is sent as "5";
            // the raw Map type lets the entries hold any objects.
            request.putParam(m.get("key") + "", m.get("value") + "");
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask cancelOrder(@NonNull String orderNum, int automatic, OrderApi.PayTokenCallback callback) {
        ApiRequest request = new ApiRequest(cancelOrderPath, "GET", true);
        // Built with GET, then switched to POST before execute.
        request.setMethod("POST");
        request.putNonEmptyParam("order_num", orderNum);
        request.putInt("automatic", automatic);
        // OrderCancelHandler, given this service and the PayTokenCallback, handles the response.
        UpdateCheckTask task = new UpdateCheckTask(new OrderCancelHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask deleteOrder(@NonNull String orderNum, OrderApi.PaymentCompleteCallback callback) {
        // Like cancelOrder, this is built with GET and switched to POST; only order_num is sent.
        ApiRequest request = new ApiRequest(deleteOrderPath, "GET", true);
        request.setMethod("POST");
        request.putNonEmptyParam("order_num", orderNum);
        // EmptyResultHandler delivers the outcome to the PaymentCompleteCallback.
        UpdateCheckTask task = new UpdateCheckTask(new EmptyResultHandler(this, callback));
        task.execute(request);
        return task;
    }

    /**
     * Same request as payOrder, but user_status is always 0.
     */
    @Deprecated
    @Override
    public UpdateCheckTask payOrderLegacy(String beginDate, String direction, int pagesize, int offset, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(orderListName, true);
        request.putParam("begin_date", beginDate);
        request.putParam("direction", direction);
        request.putInt("pagesize", pagesize);
        request.putInt("offset", offset);
        // The literal 0 is the only difference from payOrder, so payOrderLegacy(d, dir, 20, 0, h)
        // sends the same request as payOrder(d, dir, 20, 0, 0, h).
        request.putInt("user_status", 0);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask payOrder(String beginDate, String direction, int pagesize, int offset, int status, ResponseHandler handler) {
        // Uses the same order list name as listOrders, but sends begin_date and direction instead
        // of location fields, and the raw handler gets the response.
        ApiRequest request = new ApiRequest(orderListName, true);
        request.putParam("begin_date", beginDate);
        request.putParam("direction", direction);
        request.putInt("pagesize", pagesize);
        request.putInt("offset", offset);
        request.putInt("user_status", status);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask listOrders(Context context, int pagesize, int offset, int status, OrderApi.OrderListCallback callback) {
        ApiRequest request = new ApiRequest(orderListName, true);

        // Location fields are added before the paging fields.
        LocationHelper.fillParams(request);
        request.putInt("pagesize", pagesize);
        request.putInt("offset", offset);
        request.putInt("user_status", status);
        // OrderListHandler parses the response for the OrderListCallback; pagesize and offset pass
        // through unchecked, so the third page of 20 starts at offset 40.
        UpdateCheckTask task = new UpdateCheckTask(new OrderListHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask sendVerifyCode(@NonNull String orderNum, OrderApi.OrderCompleteCallback callback) {
        // A GET carrying only order_num; ActionDoneHandler reports completion to the
        // OrderCompleteCallback.
        ApiRequest request = new ApiRequest(sendVerifyCodePath, "GET", true);
        request.putNonEmptyParam("order_num", orderNum);
        UpdateCheckTask task = new UpdateCheckTask(new ActionDoneHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask getCurrentOrders(ResponseHandler callback) {
        // Requests the complaint types path, not an order list.
        ApiRequest request = new ApiRequest(complaintTypesPath, "GET", true);
        // The caller's handler receives the complaint types response directly.
        UpdateCheckTask task = new UpdateCheckTask(callback);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask submitComplaint(@NonNull String orderNum, String content, int type, String contactNumber, ResponseHandler callback) {
        // Same fields in the same order as OrderRequests.submitComplaint: order_num, content,
        // type, then contact_number.
        ApiRequest request = new ApiRequest(complaintPath, "POST", true);
        request.putNonEmptyParam("order_num", orderNum);
        request.putNonEmptyParam("content", content);
        request.putInt("type", type);
        // Unlike order_num and content, contact_number goes through putParam.
        request.putParam("contact_number", contactNumber);
        UpdateCheckTask task = new UpdateCheckTask(callback);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask getComplaint(@NonNull String orderNum, ResponseHandler callback) {
        // The order number becomes a path segment, e.g. "A1" gives "/ordercomplaint/A1".
        ApiRequest request = new ApiRequest(complaintPath + "/" + orderNum, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(callback);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask createOrder(long activityId, long scheduleId, long ticketId, double ticketPrice, ResponseHandler handler) {
        // Fills the marketing template, so activity 7 gives "/activity/7/marketing"; this overload
        // sends the same fields as OrderRequests.getMarketing.
        String apiName = String.format(marketingPathFormat, activityId);
        ApiRequest request = new ApiRequest(apiName, "GET", true);
        request.putLong("schedule_id", scheduleId);
        request.putLong("ticket_id", ticketId);
        request.putNonEmptyParam("money", ticketPrice);
        // Offset 0 and page size 100 are fixed, so this asks for the first 100 entries only.
        request.putNonEmptyParam("offset", 0);
        request.putNonEmptyParam("pagesize", 100);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask getRefundTips(@NonNull String orderNum, OrderApi.OrderIdCallback callback) {
        ApiRequest request = new ApiRequest(refundTipsPath, "GET", true);
        // The order number is sent under the key "id".
        request.putNonEmptyParam("id", orderNum);
        // RefundTipsHandler turns the response into the result for the OrderIdCallback.
        UpdateCheckTask task = new UpdateCheckTask(new RefundTipsHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask listPriceExplain(long activityId, boolean ignoreRefunded, String begin, String end, String sourceName, OrderApi.PriceExplainCallback callback) {
        String apiName = String.format(bookDataPathFormat, activityId);
        // Passes false as the second constructor argument, and end_date is put before begin_date.
        ApiRequest request = new ApiRequest(apiName, "GET", false);
        request.putParam("end_date", end);
        request.putParam("begin_date", begin);
        request.putParam("source", sourceName);
        // ignoreRefunded is not sent; only the handler uses it.
        UpdateCheckTask task = new UpdateCheckTask(new TicketListHandler(this, callback, ignoreRefunded));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask createOrder(long activityId, String dateName, long productId, int ticketStatus, ResponseHandler handler) {
        // Fills the tickets template, so activity 7 gives "/activity/7/tickets"; ticketStatus is
        // sent under available.
        String apiName = String.format(ticketsPathFormat, activityId);
        ApiRequest request = new ApiRequest(apiName, "GET", true);
        request.putParam("date", dateName);
        // product_id is sent only when positive; zero or a negative id leaves it out.
        if (productId > 0) {
            request.putLong("product_id", productId);
        }
        request.putInt("available", ticketStatus);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask createBookingOrder(long activityId, String dateName, double ticketPrice, int ticketStatus, ResponseHandler handler) {
        // Fills the dates template; ticketPrice is sent under ticket_price and ticketStatus under
        // available.
        String apiName = String.format(datesPathFormat, activityId);
        ApiRequest request = new ApiRequest(apiName, "GET", true);
        request.putNonEmptyParam("ticket_price", ticketPrice);
        // The date name is sent under ticket_name.
        request.putParam("ticket_name", dateName);
        request.putInt("available", ticketStatus);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask createOrderWithNote(long activityId, String scheduleId, double ticketPrice, String dateName, int ticketStatus, ResponseHandler handler) {
        // Fills the products template and sends the same fields as OrderRequests.getProducts, with
        // scheduleId in the place of ticketName.
        String apiName = String.format(productsPathFormat, activityId);
        ApiRequest request = new ApiRequest(apiName, "GET", true);
        request.putNonEmptyParam("ticket_price", ticketPrice);
        // The schedule id is sent under ticket_name, and the date under date.
        request.putParam("ticket_name", scheduleId);
        request.putParam("date", dateName);
        request.putInt("available", ticketStatus);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }
}
