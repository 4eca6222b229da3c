/*
 * Holds one ticket type parsed from JSON and can write a subset of it back out with toJson. As an
 * IPriceExplain it reports Type.ticket. The useful flag is never read from JSON; it starts true
 * and only setUseful changes it.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 票种
 */
public class Ticket implements IPriceExplain, Serializable {
    public long id;
    public String name;
    public double price;
    public String des;
    public int stock;
    public int available;
    public int limit;
    public String statusShow;
    public String stockNotificationRegistered;
    public boolean useful = true;

    /**
     * Creates a blank ticket with id 0, so toJson on it omits the id.
     */
    public Ticket() {
    }

    public Ticket(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        name = json.optString("name");
        // A missing or non-numeric price gives 0, which counts toward isEmpty.
        price = json.optDouble("price", 0);
        des = json.optString("des");
        stock = json.optInt("stock");
        available = json.optInt("available");
        limit = json.optInt("limit");
        statusShow = json.optString("status_show");
        stockNotificationRegistered = json.optString("stock_notification_registered");
    }

    /**
     * A ticket is empty when it has neither a name nor a price.
     */
    public boolean isEmpty() {
        // Both must hold: a ticket named "" with price 12 is not empty, nor is a named ticket
        // priced 0.
        return TextUtils.isEmpty(name) && price == 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A non-positive id, as in a ticket built with the no-arg constructor, is left out of
            // the output.
            if (id > 0) {
                json.put("id", id);
            }
            json.put("name", name);
            // Only id, name, price and stock are written; des, limit, available and the status
            // fields are not.
            json.put("price", price);
            json.put("stock", stock);
        } catch (JSONException e) {
            // A failing put prints the stack trace, and the fields already written are still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Type getPriceExplainType() {
        return Type.ticket;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public String getDes() {
        return des;
    }

    public int getStock() {
        return stock;
    }

    public int getAvailable() {
        return available;
    }

    public int getLimit() {
        return limit;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public String getStockNotificationRegistered() {
        return stockNotificationRegistered;
    }

    public boolean isUseful() {
        return useful;
    }

    public void setUseful(boolean useful) {
        this.useful = useful;
    }
}
