/*
 * Reads a title and link from JSON; a null object leaves both null, while missing keys give empty
 * strings.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 活动管理中的操作按钮
 */
public class Action implements Serializable {
    public String title;
    public String link;

    public Action(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        link = json.optString("link");
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
