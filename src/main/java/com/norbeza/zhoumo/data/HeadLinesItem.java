/*
 * Extends LinkItem with content, a picture and a tag; the superclass constructor first reads id,
 * title, icon and link from the same JSON object.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 头条：链接加内容、图片和一个标签
 */
public class HeadLinesItem extends LinkItem {
    public String content;
    public String pic;
    public Tag tag;

    public static class Tag implements Serializable {
        public String titleShow;
        public String link;

        public Tag(JSONObject json) {
            if (json == null) {
                return;
            }
            titleShow = json.optString("title_show");
            link = json.optString("link");
        }

        public String getTitleShow() {
            return titleShow;
        }

        public String getLink() {
            return link;
        }
    }

    public HeadLinesItem(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        content = json.optString("content");
        pic = json.optString("pic");
        // The tag is created whenever the item JSON is non-null, so getTag is non-null then;
        // without a tag object its titleShow and link stay null.
        tag = new Tag(json.optJSONObject("tag"));
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public Tag getTag() {
        return tag;
    }
}
