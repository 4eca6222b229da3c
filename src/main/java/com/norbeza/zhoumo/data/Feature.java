/*
 * Holds one service feature, an icon and a title, read from a server JSON object; a null object
 * leaves both null.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 预订页的服务特色
 */
public class Feature implements Serializable {
    public String icon;
    public String title;

    public Feature(JSONObject json) {
        if (json == null) {
            return;
        }
        icon = json.optString("icon");
        title = json.optString("title");
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
