/*
 * Holds an id, title, icon and link read from a server JSON object; OPEntrances and OPTopics fill
 * their lists with it and HeadLinesItem extends it.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 带图标的链接（入口、广告、话题、本地精选）
 */
public class LinkItem implements Serializable {
    public long id;
    public String title;
    public String icon;
    public String link;

    public LinkItem() {
    }

    public LinkItem(JSONObject json) {
        // A null object leaves the id at 0 and the strings null.
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        icon = json.optString("icon");
        link = json.optString("link");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
