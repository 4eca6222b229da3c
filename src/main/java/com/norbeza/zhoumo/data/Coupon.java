/*
 * Represents a coupon read from a server JSON object and written back by toJson under the same
 * keys, so toJson output can be passed to the JSON constructor again. OrderInfo builds one from
 * its coupon key. insertNew is a local flag that neither parsing nor toJson touches, so it is lost
 * on such a round trip.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
    public long id;
    public String title;
    /**
     * amount is read with optString, so a numeric value in the JSON arrives in its string form.
     */
    public String amount;
    public int status;
    public String limitation;
    public String requirement;
    public String expireBegin;
    public String expireEnd;
    public int present;
    public int weight;
    public String link;
    public boolean insertNew;

    public Coupon() {
    }

    public Coupon(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        amount = json.optString("amount");
        // Missing status, present and weight keys read as 0.
        status = json.optInt("status");
        limitation = json.optString("limitation");
        requirement = json.optString("requirement");
        expireBegin = json.optString("expire_begin");
        expireEnd = json.optString("expire_end");
        present = json.optInt("present");
        weight = json.optInt("weight");
        link = json.optString("link");
    }

    /**
     * Every field set by the JSON constructor is written under its original key. JSONObject.put
     * with a null value removes the key rather than storing null, so a Coupon from the empty
     * constructor yields only id, status, present and weight plus any strings set through setters.
     * A JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("amount", amount);
            json.put("status", status);
            json.put("limitation", limitation);
            json.put("requirement", requirement);
            json.put("expire_begin", expireBegin);
            json.put("expire_end", expireEnd);
            json.put("present", present);
            json.put("weight", weight);
            json.put("link", link);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLimitation() {
        return limitation;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getExpireBegin() {
        return expireBegin;
    }

    public void setExpireBegin(String expireBegin) {
        this.expireBegin = expireBegin;
    }

    public String getExpireEnd() {
        return expireEnd;
    }

    public void setExpireEnd(String expireEnd) {
        this.expireEnd = expireEnd;
    }

    public int getPresent() {
        return present;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isInsertNew() {
        return insertNew;
    }

    public void setInsertNew(boolean insertNew) {
        this.insertNew = insertNew;
    }
}
