/*
 * Reads an id, title, picture and link from JSON; a null object leaves id 0 and the strings null.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 精选页顶部广告
 */
public class Advertisement implements Serializable {
    public long id;
    public String title;
    public String pic;
    public String link;

    public Advertisement(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        pic = json.optString("pic");
        link = json.optString("link");
    }
}
