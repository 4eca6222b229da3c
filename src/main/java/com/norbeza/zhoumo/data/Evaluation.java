/*
 * Holds one evaluation entry read from a JSON object, with an optional nested tag; a null object
 * leaves every field at its default.
 */
package com.norbeza.zhoumo.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONObject;

public class Evaluation implements Serializable
{
    public class Tag implements Serializable{
        /**
         * Expects a non-null object, and missing keys become 0 or empty strings. As a non-static
         * inner class, each Tag keeps a reference to its enclosing Evaluation.
         */
        public Tag(@NonNull JSONObject json) {
            this.id = json.optLong("id");
            this.title = json.optString("title");
            this.titleShow = json.optString("title_show");
            this.link = json.optString("link");
        }

        public long id;
        public String title;
        public String titleShow;
        public String link;
    }

    public long id;
    public String title;
    public String content;
    public String pic;
    public String link;
    public int zanNum;
    public int zanStatus;
    public int commentNum;

    public Evaluation(@Nullable JSONObject json)
    {
        if (json == null) {
            return;
        }
        this.id = json.optLong("id");
        this.title = json.optString("title");
        this.content = json.optString("content");
        this.pic = json.optString("pic");
        this.link = json.optString("link");
        this.zanNum = json.optInt("zan_num");
        this.zanStatus = json.optInt("zan_status");
        this.commentNum = json.optInt("comment_num");

        // optJSONObject returns null when "tag" is missing or not an object, which leaves tag
        // null.
        JSONObject object = json.optJSONObject("tag");
        if (object != null) {
            this.tag = new Tag(object);
        }
    }

    @Nullable
    public Tag tag;
}
