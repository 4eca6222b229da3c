/*
 * Builds requests for order detail, creation and cancellation, reviews and their comments,
 * complaints, and per-activity marketing, ticket, date and product lookups. The class holds no
 * state beyond its string constants, so calls are independent of one another and each returned
 * task belongs to the caller. POST is chosen in two ways: some methods pass it to the
 * three-argument ApiRequest constructor, while others build with the two-argument form and then
 * call setMethod. Activity endpoints are formatted from %d templates, while the complaint lookup
 * appends the order id to a fixed path.
 */
package app.order.api;

import com.norbeza.zhoumo.data.PersonInfo;

import java.util.ArrayList;
import java.util.Map;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

/**
 * Static helpers that each build one ApiRequest, start it on a new UpdateCheckTask bound to the
 * given handler, and return that task already executed. Endpoint names come in two forms: dotted
 * names and slash paths.
 */
public class OrderRequests {
    /**
     * ORDER_COMPLAINT is both the POST target of submitComplaint and the prefix that getComplaint
     * extends with an order id.
     */
    public static final String ORDER_COMPLAINT_TYPES = "/ordercomplaint/types";
    public static final String ORDER_COMPLAINT = "/ordercomplaint";

    public static final String ACTIVITY_BOOK_INFO = "/activity/bookinfo";

    public static final String PRODUCT_LIST = "product.list";

    /**
     * These dotted order names sit beside slash paths such as ORDER_CREATE, and each method hands
     * ApiRequest whichever form it uses, with no conversion here.
     */
    public static final String ORDER_DETAIL = "order.detail";
    public static final String ORDER_SEND_VERIFY_CODE = "order.sendverifycode";
    public static final String ORDER_CREATE = "/order/create";
    public static final String ORDER_CANCEL = "order.cancel";
    public static final String ORDER_LIST = "order.list";
    public static final String ORDER_DELETE = "order.del";

    public static final String REVIEW_CREATE = "review.create";
    public static final String REVIEW_UPDATE = "review.update";
    public static final String REVIEW_DELETE = "review.delete";
    public static final String REVIEW_DETAIL = "review.detail";
    public static final String REVIEW_USEFUL = "review.useful";
    public static final String REVIEW_LIST = "review.list";
    public static final String REVIEW_CHANGED = "review_changed";
    public static final String PHOTO_DELETED = "photo_deleted";

    public static final String ORDER_REVIEW_LIST = "order.reviewlist";
    public static final String REVIEW_COMMENT_LIST = "review.commentlist";
    public static final String REVIEW_COMMENT = "review.comment";
    public static final String REVIEW_COMMENT_DELETE = "review.commentdelete";
    public static final String USER_REVIEW = "user.review";

    /**
     * Templates with %d take the activity id through String.format, so 42 gives
     * "/activity/42/marketing". The same applies to the tickets, dates and products paths below.
     */
    public static final String ACTIVITY_MARKETING = "/activity/%d/marketing";

    /**
     * ORDER_REFUND_TIPS is a plain path, while the three templates after it need String.format
     * before use.
     */
    public static final String ORDER_REFUND_TIPS = "/order/refundtips";
    public static final String ACTIVITY_TICKETS = "/activity/%d/tickets";
    public static final String ACTIVITY_DATES = "/activity/%d/dates";
    public static final String ACTIVITY_PRODUCTS = "/activity/%d/products";

    /**
     * isSimple is forwarded as the text of isshop, so the caller decides its exact value, unlike
     * OrderService.getOrderDetail, which derives it from a boolean.
     */
    public static UpdateCheckTask getOrderDetail(String orderId, String isSimple, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(ORDER_DETAIL, false);
        request.putNonEmptyParam("order_num", orderId);
        request.putNonEmptyParam("isshop", isSimple);
        // The task is bound to the handler before execute, so the response is delivered to that
        // handler.
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends only review_id and reports through the given handler; nothing is parsed here.
     */
    public static UpdateCheckTask markReviewUseful(long reviewId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(REVIEW_USEFUL, false);
        request.putLong("review_id", reviewId);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Copies a fixed set of keys from param into the request. A key absent from the map comes back
     * as null from Map.get and is passed on unchanged. Both param and otherParam must be non-null,
     * or get and the loop throw NullPointerException.
     */
    public static UpdateCheckTask createOrder(Map<String, String> param, ArrayList<PersonInfo> otherParam, ResponseHandler handler, int isVideo) {
        // Sent as POST to the create path with the same fixed keys as OrderService.createOrder,
        // but here the extra fields come from PersonInfo objects instead of maps.
        ApiRequest request = new ApiRequest(ORDER_CREATE, "POST", true);

        String activityId = param.get("activity_id");
        request.putParam("activity_id", activityId);

        String scheduleTime = param.get("play_time");
        request.putParam("play_time", scheduleTime);

        String scheduleId = param.get("schedule_id");
        request.putParam("schedule_id", scheduleId);

        String ticketId = param.get("ticket_id");
        request.putParam("ticket_id", ticketId);

        // Local names differ from the keys: promotionId carries marketing_id, promoteNum carries
        // discount_num, and payDeposit below carries cost.
        String promotionId = param.get("marketing_id");
        request.putParam("marketing_id", promotionId);

        String promoteNum = param.get("discount_num");
        request.putParam("discount_num", promoteNum);

        String num = param.get("num");
        request.putParam("num", num);

        String phone = param.get("phone");
        request.putParam("phone", phone);

        String couponId = param.get("coupon_id");
        request.putParam("coupon_id", couponId);

        String payDeposit = param.get("cost");
        request.putParam("cost", payDeposit);

        String totalCost = param.get("total_cost");
        request.putParam("total_cost", totalCost);

        String payType = param.get("pay_type");
        request.putParam("pay_type", payType);

        // isVideo is sent as its decimal text, so 1 becomes "1".
        request.putParam("is_video", "" + isVideo);

        String voucher = param.get("voucher");
        request.putParam("voucher", voucher);

        // Extra PersonInfo pairs are added after the fixed fields, in list order. An empty list
        // adds nothing.
        for (PersonInfo info : otherParam) {
            // Key and value are read straight from the PersonInfo fields, so a key equal to a
            // fixed field such as phone reaches putParam a second time, after the fixed value.
            request.putParam(info.key, info.value);
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;

    }

    /**
     * isMergeOrders is sent under the key automatic as an int; the request is built with the
     * two-argument constructor and then switched to POST.
     */
    public static UpdateCheckTask cancelOrder(String orderId, int isMergeOrders, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(ORDER_CANCEL, true);
        request.setMethod("POST");
        request.putNonEmptyParam("order_num", orderId);
        request.putInt("automatic", isMergeOrders);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Unlike markReviewUseful, this passes true as the second constructor argument.
     */
    public static UpdateCheckTask getReviewDetail(long reviewId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(REVIEW_DETAIL, true);
        request.putLong("review_id", reviewId);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * pageSize and offset pass through unchecked, so the caller computes the offset, e.g. the
     * third page of 20 starts at offset 40.
     */
    public static UpdateCheckTask getReviewCommentList(long reviewId, int pageSize, int offset, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(REVIEW_COMMENT_LIST, false);
        request.putLong("review_id", reviewId);
        request.putInt("pagesize", pageSize);
        request.putInt("offset", offset);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * A commentId of -1 marks a comment on the review itself and sends no reply_comment. Any other
     * value is sent as the comment being replied to.
     */
    public static UpdateCheckTask postReviewComment(long reviewId, int commentId, String comment, int isShop, ResponseHandler handler) {
        // Built with the two-argument constructor and set to POST before any parameter is added.
        ApiRequest request = new ApiRequest(REVIEW_COMMENT, true);
        request.setMethod("POST");
        request.putLong("review_id", reviewId);
        request.putParam("content", comment);

        if (commentId != -1) {
            request.putInt("reply_comment", commentId);
        }

        // isshop is put last, after the optional reply_comment, and here it is sent as an int
        // rather than the string that getOrderDetail sends.
        request.putInt("isshop", isShop);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * The int id is widened to long for the request.
     */
    public static UpdateCheckTask deleteReviewComment(int reviewId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(REVIEW_COMMENT_DELETE, true);
        request.setMethod("POST");
        request.putLong("review_id", reviewId);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getComplaintTypes(ResponseHandler handler) {
        // Takes no parameters; the result arrives only through the handler.
        ApiRequest request = new ApiRequest(ORDER_COMPLAINT_TYPES, "GET", true);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask submitComplaint(String orderId, String content, int type, String phoneNum, ResponseHandler handler) {
        // contact_number uses putParam, while order_num and content use putNonEmptyParam.
        ApiRequest request = new ApiRequest(ORDER_COMPLAINT, "POST", true);
        request.putNonEmptyParam("order_num", orderId);
        request.putNonEmptyParam("content", content);
        request.putInt("type", type);
        request.putParam("contact_number", phoneNum);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * orderId is concatenated without encoding, so a null id yields "/ordercomplaint/null".
     */
    public static UpdateCheckTask getComplaint(String orderId, ResponseHandler handler) {
        // The order id becomes a path segment, so "A1" gives "/ordercomplaint/A1".
        ApiRequest request = new ApiRequest(ORDER_COMPLAINT + "/" + orderId, "GET", true);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getMarketing(long activityId, long scheduleId, long ticketId, double cost, ResponseHandler handler) {
        // String.format fills the %d template with the long activityId, so 7 gives
        // "/activity/7/marketing"; schedule_id and ticket_id follow as longs.
        ApiRequest request = new ApiRequest(String.format(ACTIVITY_MARKETING, activityId), "GET", true);
        request.putLong("schedule_id", scheduleId);
        request.putLong("ticket_id", ticketId);
        // Offers are requested as a single page starting at offset 0 with at most 100 entries.
        request.putNonEmptyParam("money", cost);
        request.putNonEmptyParam("offset", 0);
        request.putNonEmptyParam("pagesize", 100);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getTickets(long activityId, String date, long productId, int couponId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(String.format(ACTIVITY_TICKETS, activityId), "GET", true);
        // date passes through putParam as given, so the caller supplies its text format.
        request.putParam("date", date);
        // A productId of zero or less leaves product_id out of the request.
        if (productId > 0) {
            request.putLong("product_id", productId);
        }
        // couponId is sent under the key "available", as in getDates and getProducts.
        request.putInt("available", couponId);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * cost is sent as ticket_price and ticketName as ticket_name; unlike getProducts, no date is
     * sent.
     */
    public static UpdateCheckTask getDates(long activityId, String ticketName, double cost, int couponId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(String.format(ACTIVITY_DATES, activityId), "GET", true);
        request.putNonEmptyParam("ticket_price", cost);
        request.putParam("ticket_name", ticketName);
        request.putInt("available", couponId);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends the same fields as getDates plus date, against the products template, so activity 7
     * gives "/activity/7/products".
     */
    public static UpdateCheckTask getProducts(long activityId, String ticketName, double cost, String date, int couponId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(String.format(ACTIVITY_PRODUCTS, activityId), "GET", true);
        request.putNonEmptyParam("ticket_price", cost);
        request.putParam("ticket_name", ticketName);
        request.putParam("date", date);
        request.putInt("available", couponId);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }
}
