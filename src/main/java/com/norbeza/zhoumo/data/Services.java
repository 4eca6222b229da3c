/*
 * Reads the icon and title of one service entry from JSON; a null object leaves both null, while
 * missing keys give empty strings.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 活动须知中的服务项
 */
public class Services implements Serializable {
    public String icon;
    public String title;

    public Services(JSONObject json) {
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
