/*
 * Static wrappers that each build one ZWRequest, add its parameters, give it to a new
 * ZWClientAsyncTask bound to the caller's ZWResponseHandler, send it and return the task. Results
 * come back through the handler, not the return value. Dotted constants name server methods for
 * the two-argument constructor. Slash paths use the three-argument constructor, which also takes
 * the HTTP verb. Calls that change data use setMethod("POST") or pass "POST"; the rest leave the
 * method unset or pass "GET", and each call passes its own fixed boolean to the constructor.
 */
package com.norbeza.zhoumo.client;

import android.text.TextUtils;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderClient {

    public static final String ACTIVITY_BOOK_INFO = "activity.bookinfo";
    public static final String PRODUCT_LIST = "product.list";
    public static final String ORDER_DETAIL = "order.detail";
    public static final String ORDER_SEND_VERIFY_CODE = "order.sendverifycode";

    public static final String ORDER_CREATE = "order.create";
    public static final String ORDER_CANCEL = "order.cancel";
    public static final String ORDER_LIST = "order.list";
    public static final String ORDER_DELETE = "order.del";
    public static final String ORDER_DELETED_EVENT = "order_deleted";

    public static final String REVIEW_CREATE = "review.create";
    public static final String REVIEW_UPDATE = "review.update";
    public static final String REVIEW_DELETE = "review.delete";
    public static final String REVIEW_DETAIL = "review.detail";
    public static final String REVIEW_USEFUL = "review.useful";
    public static final String REVIEW_LIST = "review.list";
    public static final String REVIEW_CHANGED_EVENT = "review_changed";
    public static final String PHOTO_DELETED_EVENT = "photo_deleted";
    public static final String ORDER_REVIEW_LIST = "order.reviewlist";
    public static final String REVIEW_COMMENT_LIST = "review.commentlist";
    public static final String REVIEW_COMMENT = "review.comment";
    public static final String REVIEW_COMMENT_DELETE = "review.commentdelete";

    public static final String USER_REVIEW = "user.review";

    //投诉
    public static final String ORDER_COMPLAINT_TYPES_PATH = "/ordercomplaint/types";
    public static final String ORDER_COMPLAINT_PATH = "/ordercomplaint";
    /**
     * 获取活动定价信息
     *
     * @param activityId 活动id
     * @param beginDate  开始时间
     * @param endDate    结束时间
     */
    public static ZWClientAsyncTask getActivityBookInfo(long activityId, String beginDate, String endDate, ZWResponseHandler responseHandler) {
        // Both dates are passed through as strings with no parsing or checks here, so their format
        // must be what the server expects.
        ZWRequest request = new ZWRequest(ACTIVITY_BOOK_INFO, false);
        request.addParam("activity_id", activityId);
        request.addParam("begin_date", beginDate);
        request.addParam("end_date", endDate);

        // The task is returned so the caller keeps a handle on the running request; the response
        // goes to responseHandler.
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 产品列表
     *
     * @param activityId 活动id
     * @param playTime   日期
     */
    public static ZWClientAsyncTask getProductList(long activityId, String playTime, ZWResponseHandler responseHandler) {
        // The play time is sent under the parameter name date.
        ZWRequest request = new ZWRequest(PRODUCT_LIST, false);
        request.addParam("activity_id", activityId);
        request.addParam("date", playTime);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 订单详情
     */
    public static ZWClientAsyncTask getOrderDetail(long orderId, String isshop, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_DETAIL, false);
        request.addParam("order_id", orderId);
        // isshop goes through addStringParam, while the numeric order id uses addParam.
        request.addStringParam("isshop", isshop);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 创建订单
     *
     * @param createOrderInfo 创建订单需要的信息
     * @param serviceCharges  附加参数
     */
    public static ZWClientAsyncTask createOrder(Map<String, String> createOrderInfo, ArrayList<Map<String, Object>> serviceCharges, ZWResponseHandler responseHandler) {
        // Each of the ten fixed keys is read from createOrderInfo and passed to addParam as it is;
        // a key missing from the map gives null for that parameter.
        ZWRequest request = new ZWRequest(ORDER_CREATE, false);
        request.setMethod("POST");
        request.addParam("activity_id", createOrderInfo.get("activity_id"));
        request.addParam("play_time", createOrderInfo.get("play_time"));
        request.addParam("schedule_id", createOrderInfo.get("schedule_id"));
        request.addParam("ticket_id", createOrderInfo.get("ticket_id"));
        request.addParam("num", createOrderInfo.get("num"));
        request.addParam("phone", createOrderInfo.get("phone"));
        request.addParam("coupon_id", createOrderInfo.get("coupon_id"));
        request.addParam("cost", createOrderInfo.get("cost"));
        request.addParam("total_cost", createOrderInfo.get("total_cost"));
        request.addParam("pay_type", createOrderInfo.get("pay_type"));
        // serviceCharges must not be null because it is iterated directly; an empty list adds
        // nothing. Key and value become strings by concatenation, so an entry with key "seat" and
        // value 2 adds seat="2", and a missing key or value becomes the text "null".
        for (Map<String, Object> item : serviceCharges) {
            request.addParam(item.get("key") + "", item.get("value") + "");
        }

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 取消订单
     */
    public static ZWClientAsyncTask cancelOrder(long orderId, ZWResponseHandler responseHandler) {
        // A POST carrying only order_id, with the same shape as deleteOrder; only the method name
        // differs.
        ZWRequest request = new ZWRequest(ORDER_CANCEL, true);
        request.setMethod("POST");
        request.addParam("order_id", orderId);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }
    /**
     * 删除订单
     */
    public static ZWClientAsyncTask deleteOrder(long orderId, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_DELETE, true);
        request.setMethod("POST");
        request.addParam("order_id", orderId);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 订单列表(已过时)
     */
    @Deprecated
    public static ZWClientAsyncTask getOrderList(String start, String direction, int pageSize, int offset, ZWResponseHandler responseHandler) {
        // Same as the six-argument overload with user_status fixed at 0.
        ZWRequest request = new ZWRequest(ORDER_LIST, true);
        request.addParam("begin_date", start);
        request.addParam("direction", direction);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);
        request.addParam("user_status", 0);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 订单列表
     */
    public static ZWClientAsyncTask getOrderList(String start, String direction, int pageSize, int offset, int userStstus, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_LIST, true);
        // begin_date and direction are sent as given, and user_status takes the caller's value.
        request.addParam("begin_date", start);
        request.addParam("direction", direction);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);
        request.addParam("user_status", userStstus);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }
    /**
     * 订单列表
     */
    public static ZWClientAsyncTask getOrderList(int pageSize, int offset,int userStstus, ZWResponseHandler responseHandler) {
        // Leaves out begin_date and direction entirely and pages only by pagesize and offset.
        ZWRequest request = new ZWRequest(ORDER_LIST, true);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);
        request.addParam("user_status", userStstus);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 发送验证码
     */
    public static ZWClientAsyncTask sendOrderVerifyCode(long orderId, ZWResponseHandler responseHandler) {
        // The method is left unset, and only the order id is sent.
        ZWRequest request = new ZWRequest(ORDER_SEND_VERIFY_CODE, true);
        request.addParam("order_id", orderId);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }


    /**
     * 新建点评
     */
    public static ZWClientAsyncTask createReview(long orderId, String comment, List<String> pics, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_CREATE, true);
        request.setMethod("POST");
        // Each field is optional: order_id is sent only for a positive id, as a decimal string;
        // comment only when it is non-empty; pics only when the list has items, joined by
        // StringUtils.joinList. With all three absent the request carries no parameters.
        if (orderId > 0) {
            request.addParam("order_id", orderId + "");
        }
        if (!TextUtils.isEmpty(comment)) {
            request.addParam("comment", comment);
        }
        if (pics != null && !pics.isEmpty()) {
            request.addParam("pics", StringUtils.joinList(pics));
        }
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 更新点评
     */
    public static ZWClientAsyncTask updateReview(long orderId, String comment, List<String> pics, ZWResponseHandler responseHandler) {
        // Uses the same optional-field rules as createReview; only the method name differs.
        ZWRequest request = new ZWRequest(REVIEW_UPDATE, true);
        request.setMethod("POST");
        if (orderId > 0) {
            request.addParam("order_id", orderId + "");
        }
        if (!TextUtils.isEmpty(comment)) {
            request.addParam("comment", comment);
        }
        if (pics != null && !pics.isEmpty()) {
            request.addParam("pics", StringUtils.joinList(pics));
        }
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 获取点评详情
     */
    public static ZWClientAsyncTask getReviewDetail(long id, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_DETAIL, true);
        request.addParam("review_id", id);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 删除点评
     */
    public static ZWClientAsyncTask deleteReview(long id, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_DELETE, true);
        request.setMethod("POST");
        request.addParam("review_id", id);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 点赞
     */
    public static ZWClientAsyncTask markReviewUseful(long id, ZWResponseHandler responseHandler) {
        // The method is left unset here, unlike deleteReview, which posts.
        ZWRequest request = new ZWRequest(REVIEW_USEFUL, false);
        request.addParam("review_id", id);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 获取点评列表
     */
    public static ZWClientAsyncTask getReviewList(long id, int pageSize, int offset, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_LIST, false);
        // The id is sent under the parameter name act_id.
        request.addParam("act_id", id);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * Sends activityId as id and campusId as user_id, along with pagesize and offset.
     */
    public static ZWClientAsyncTask getOrderReviewList(long activityId, long campusId, int pageSize, int offset, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_REVIEW_LIST, false);
        request.addParam("id", activityId);
        request.addParam("user_id", campusId);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 获取评论列表
     */
    public static ZWClientAsyncTask getReviewCommentList(long reviewId, int pageSize, int offset, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_COMMENT_LIST, false);
        // Pages the comments of one review by pagesize and offset.
        request.addParam("review_id", reviewId);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 发表评论
     *
     * @param replyId  回复评论的id，-1 表示不回复
     * @param content  评论正文
     */
    public static ZWClientAsyncTask createReviewComment(long reviewId, int replyId, String content, int isshop, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_COMMENT, true);
        request.setMethod("POST");
        request.addParam("review_id", reviewId);
        request.addParam("content", content);
        // Only -1 leaves out reply_comment; any other value, 0 included, is sent.
        if (replyId != -1) {
            request.addParam("reply_comment", replyId);
        }
        // isshop is always sent, whether or not there is a reply.
        request.addParam("isshop", isshop);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * Deletes a comment by POST; the comment id is widened to long and sent under the parameter
     * name review_id.
     */
    public static ZWClientAsyncTask deleteReviewComment(int commentId, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(REVIEW_COMMENT_DELETE, true);
        request.setMethod("POST");
        request.addParam("review_id", (long) commentId);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * Sends only pagesize and offset; no user or review id is passed.
     */
    public static ZWClientAsyncTask getUserReviews(int pageSize, int offset, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(USER_REVIEW, true);
        request.addParam("pagesize", pageSize);
        request.addParam("offset", offset);

        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 获取订单投诉类型
     */
    public static ZWClientAsyncTask getOrderComplaintTypes(ZWResponseHandler responseHandler) {
        // A path request with an explicit GET and no parameters.
        ZWRequest request = new ZWRequest(ORDER_COMPLAINT_TYPES_PATH, "GET", true);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 提交投诉
     */
    public static ZWClientAsyncTask createOrderComplaint(long orderId, String content, int type, String contact_number, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_COMPLAINT_PATH, "POST", true);
        request.addParam("order_id", orderId);
        // content goes through addStringParam, while the id, type and contact number use addParam.
        request.addStringParam("content", content);
        request.addParam("type", type);
        request.addParam("contact_number", contact_number);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * The order is named in the path, so orderId 42 gives "/ordercomplaint/42"; no parameters are
     * added.
     */
    public static ZWClientAsyncTask getOrderComplaint(long orderId, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_COMPLAINT_PATH + "/" + orderId, "GET", true);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

}
