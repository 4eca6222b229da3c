/*
 * Holds the title and link of the order consult setting read from a server JSON object; a null
 * object leaves both null.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单咨询配置（/system 的 order_consult）
 */
public class OrderConsult implements Serializable {
    public String title;
    public String link;

    public OrderConsult(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        link = json.optString("link");
    }
}
