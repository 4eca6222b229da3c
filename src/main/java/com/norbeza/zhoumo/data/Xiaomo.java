/*
 * One message item for the week list, read field by field from JSON and reported as
 * WeekItemType.message.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 关注商家的动态（小末消息）
 */
public class Xiaomo implements WeekItem, Serializable {
    public long id;
    /**
     * Stored as the raw integer; nothing in this class interprets it, and a missing key gives 0.
     */
    public int type;
    public String title;
    public String content;
    public String icon;
    public String url;

    public Xiaomo(JSONObject json) {
        // A null object leaves every field at its default; missing string keys become empty
        // strings.
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        type = json.optInt("type");
        title = json.optString("title");
        content = json.optString("content");
        icon = json.optString("icon");
        url = json.optString("url");
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.message;
    }
}
