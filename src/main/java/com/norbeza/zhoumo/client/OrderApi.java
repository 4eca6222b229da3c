package com.norbeza.zhoumo.client;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;

/**
 * The order and review calls of the order list, order detail and review list screens, on
 * the same endpoints as {@link OrderClient}. Each call sends one ApiParams at once; the answer
 * reaches the listener with the dotted name as the request's method.
 */
public class OrderApi {

    static ApiRequest send(ApiParams params, ApiListener listener) {
        ApiRequest request = new ApiRequest(listener);
        request.send(new ApiParams[]{params});
        return request;
    }

    static ApiParams post(String name) {
        ApiParams params = new ApiParams(name, true);
        params.setHttpMethod("POST");
        return params;
    }

    public static ApiRequest getOrderDetail(long orderId, String isShop, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.ORDER_DETAIL, true);
        params.put("order_id", orderId);
        if (isShop != null) params.put("isshop", isShop);
        return send(params, listener);
    }

    public static ApiRequest sendVerifyCode(long orderId, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.ORDER_SEND_VERIFY_CODE, true);
        params.put("order_id", orderId);
        return send(params, listener);
    }

    public static ApiRequest cancelOrder(long orderId, ApiListener listener) {
        ApiParams params = post(OrderClient.ORDER_CANCEL);
        params.put("order_id", orderId);
        return send(params, listener);
    }

    public static ApiRequest refundOrder(long orderId, ApiListener listener) {
        ApiParams params = post("order.refund");
        params.put("order_id", orderId);
        return send(params, listener);
    }

    public static ApiRequest deleteOrder(long orderId, ApiListener listener) {
        ApiParams params = post(OrderClient.ORDER_DELETE);
        params.put("order_id", orderId);
        return send(params, listener);
    }

    /** One page of the orders with the given user_status. */
    public static ApiRequest fetchOrderList(int pageSize, int offset, int userStatus, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.ORDER_LIST, true);
        params.put("pagesize", pageSize);
        params.put("offset", offset);
        params.put("user_status", userStatus);
        return send(params, listener);
    }

    /** The orders played before or after the day start, as direction says. */
    public static ApiRequest getOrderList(String start, String direction, int pageSize, int offset, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.ORDER_LIST, true);
        params.put("begin_date", start);
        params.put("direction", direction);
        params.put("pagesize", pageSize);
        params.put("offset", offset);
        params.put("user_status", 0);
        return send(params, listener);
    }

    /** The reviews of an act. */
    public static ApiRequest getReviewsById(long actId, int pageSize, int offset, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.REVIEW_LIST, false);
        params.put("act_id", actId);
        params.put("pagesize", pageSize);
        params.put("offset", offset);
        return send(params, listener);
    }

    /** The signed-in user's reviews. */
    public static ApiRequest getReviews(int pageSize, int offset, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.USER_REVIEW, true);
        params.put("pagesize", pageSize);
        params.put("offset", offset);
        return send(params, listener);
    }

    /** The reviews of an act's orders written by one user. */
    public static ApiRequest getReviewsByUser(long actId, long userId, int pageSize, int offset, ApiListener listener) {
        ApiParams params = new ApiParams(OrderClient.ORDER_REVIEW_LIST, false);
        params.put("id", actId);
        params.put("user_id", userId);
        params.put("pagesize", pageSize);
        params.put("offset", offset);
        return send(params, listener);
    }
}
