/*
 * Describes how an order is consumed, with type holding one of the four TYPE_ constants, and can
 * turn itself back into a reduced JSON object. OrderInfo builds it from its consume key.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费方式：无需凭证、验证码、自取验证码或快递
 */
public class Consume implements Serializable {
    public static final int TYPE_NO_VERIFY_CODE = 0;
    public static final int TYPE_VERIFY_CODE = 1;
    public static final int TYPE_PICKUP_WITH_VERIFY_CODE = 2;
    public static final int TYPE_EXPRESS_DELIVERY = 3;

    public int type;
    public String name;
    public String content;
    public String tips;
    public String link;
    public double freight;
    public String deliveryDay;
    public String pickupTip;

    public Consume() {
    }

    public Consume(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing type reads as 0, which is TYPE_NO_VERIFY_CODE.
        type = json.optInt("type");
        name = json.optString("name");
        content = json.optString("content");
        tips = json.optString("tips");
        link = json.optString("link");
        freight = json.optDouble("freight", 0);
        deliveryDay = json.optString("delivery_day");
        pickupTip = json.optString("pickup_tip");
    }

    /**
     * Writes only type, delivery_day, pickup_tip and freight; name, content, tips and link are
     * left out. putOpt drops null strings, so an instance from the empty constructor omits both
     * text keys, while a parsed one writes them, as empty strings if they were missing.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.putOpt("delivery_day", deliveryDay);
            json.putOpt("pickup_tip", pickupTip);
            json.put("freight", freight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getLink() {
        return link;
    }

    public double getFreight() {
        return freight;
    }
}
