/*
 * Reads one menu entry's icon, title and link from JSON; a null object leaves all three null,
 * while missing keys give empty strings.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单页菜单项
 */
public class ZMMenuItem implements Serializable {
    public String icon;
    public String title;
    public String link;

    public ZMMenuItem(JSONObject json) {
        if (json == null) {
            return;
        }
        icon = json.optString("icon");
        title = json.optString("title");
        link = json.optString("link");
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
