/*
 * Holds one name and price pair, both read from JSON as text.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 价格明细的一行
 */
public class ActPriceDetail implements Serializable {
    public String name;
    public String price;

    public ActPriceDetail(JSONObject json) {
        if (json == null) {
            return;
        }
        name = json.optString("name");
        price = json.optString("price");
    }

    /**
     * True only when both are null or empty, as after a null JSON object or missing keys.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(price);
    }
}
