/*
 * Holds one order as parsed from a server JSON object: scalar fields, nested activity, ticket,
 * schedule, consume, coupon and review objects, and a list of booking person records. Integer
 * flags from the server are turned into booleans by comparing with 1, either at parse time for
 * isfree or in the is getters. A handful of setters let a caller update status, status text,
 * review, review status and complaint state on the same object without parsing again.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderInfo implements Serializable {
    public long id;
    public String orderNum;
    /**
     * status is the raw code; statusTxt holds the display text the server sends under status_show.
     */
    public int status;
    public String statusTxt;
    public Act act;
    public Ticket ticket;
    public int ticketNum;
    public Schedule schedule;
    public Consume consume;
    public double cost;
    public double totalCost;
    public double discount;
    public Coupon coupon;
    public int payType;
    public String payTypeTxt;
    public long payLiveTime;
    public int payTypeChangeable;
    public String changePaytypeTip;
    public int wap;
    public String serviceNumber;
    public String serviceContent;
    public String qrCode;
    public String orderCode;
    public String createTime;
    public Review review;
    public String reviewStatus;
    public String refundTips;
    public int unsubscribe;
    public int complaintsStatus;
    public boolean isFree;
    public int third;
    public String actShortUrl;
    /**
     * Starts empty, so when book_info is missing the getter returns an empty list.
     */
    public ArrayList<PersonInfo> bookInfoList = new ArrayList<>();

    public OrderInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        orderNum = json.optString("order_num");
        status = json.optInt("status");
        statusTxt = json.optString("status_show");
        JSONObject actJson = json.optJSONObject("activity");
        // Each nested object is built only when its key holds a JSON object, so act, ticket,
        // schedule, consume, coupon and review can each be null.
        if (actJson != null) {
            act = new Act(actJson);
        }
        JSONObject ticketJson = json.optJSONObject("ticket");
        if (ticketJson != null) {
            ticket = new Ticket(ticketJson);
        }
        ticketNum = json.optInt("ticket_num");
        JSONObject scheduleJson = json.optJSONObject("schedule");
        if (scheduleJson != null) {
            schedule = new Schedule(scheduleJson);
        }
        JSONObject consumeJson = json.optJSONObject("consume");
        if (consumeJson != null) {
            consume = new Consume(consumeJson);
        }
        // Amounts default to 0 when missing or not numeric; for example, an order without discount
        // reads discount 0.0.
        cost = json.optDouble("cost", 0);
        totalCost = json.optDouble("total_cost", 0);
        discount = json.optDouble("discount", 0);
        JSONObject couponJson = json.optJSONObject("coupon");
        if (couponJson != null) {
            coupon = new Coupon(couponJson);
        }
        payType = json.optInt("pay_type");
        // Display text for the pay type comes from pay_type_show, next to the numeric pay_type.
        payTypeTxt = json.optString("pay_type_show");
        payLiveTime = json.optLong("pay_live_time");
        payTypeChangeable = json.optInt("pay_type_changeable");
        changePaytypeTip = json.optString("change_paytype_tip");
        wap = json.optInt("wap");
        serviceNumber = json.optString("service_number");
        serviceContent = json.optString("service_content");
        qrCode = json.optString("qrcode");
        orderCode = json.optString("order_code");
        createTime = json.optString("createtime");
        JSONObject reviewJson = json.optJSONObject("review");
        if (reviewJson != null) {
            review = new Review(reviewJson);
        }
        reviewStatus = json.optString("review_status");
        refundTips = json.optString("refund_tips");
        unsubscribe = json.optInt("unsubscribe");
        complaintsStatus = json.optInt("complaints_status");
        // isfree is collapsed to a boolean here, so only 1 means free; 0, 2 or a missing key give
        // false, and the raw value is not kept.
        isFree = json.optInt("isfree") == 1;
        third = json.optInt("third");
        actShortUrl = json.optString("activity_short_url");
        JSONArray bookInfo = json.optJSONArray("book_info");
        if (bookInfo != null) {
            for (int i = 0; i < bookInfo.length(); i++) {
                // Every array entry is added; a non-object entry passes null to PersonInfo instead
                // of being skipped, so the list length always equals the array length.
                bookInfoList.add(new PersonInfo(bookInfo.optJSONObject(i)));
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only the numeric status; keeping statusTxt consistent needs a separate setStatusTxt
     * call.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public Act getAct() {
        return act;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public Consume getConsume() {
        return consume;
    }

    public double getCost() {
        return cost;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public double getDiscount() {
        return discount;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTypeTxt() {
        return payTypeTxt;
    }

    public long getPayLiveTime() {
        return payLiveTime;
    }

    /**
     * Like the other is getters, this is true only when the stored int is exactly 1.
     */
    public boolean isPayTypeChangeable() {
        return payTypeChangeable == 1;
    }

    public String getChangePaytypeTip() {
        return changePaytypeTip;
    }

    public boolean isWap() {
        return wap == 1;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Review getReview() {
        return review;
    }

    /**
     * Together with setReviewStatus, lets a caller swap in a new review and its status on this
     * order.
     */
    public void setReview(Review review) {
        this.review = review;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getRefundTips() {
        return refundTips;
    }

    /**
     * Returns the raw unsubscribe code, while isUnsubscribe reduces it to a check for 1; for
     * example, a value of 2 is visible here but gives false there.
     */
    public int getUnsubscribe() {
        return unsubscribe;
    }

    public boolean isUnsubscribe() {
        return unsubscribe == 1;
    }

    /**
     * Reads complaintsStatus; setComplaintsStatus(1) makes this true and any other value makes it
     * false.
     */
    public boolean isComplaints() {
        return complaintsStatus == 1;
    }

    public void setComplaintsStatus(int complaintsStatus) {
        this.complaintsStatus = complaintsStatus;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isThird() {
        return third == 1;
    }

    public String getActShortUrl() {
        return actShortUrl;
    }

    public ArrayList<PersonInfo> getBookInfoList() {
        return bookInfoList;
    }
}
