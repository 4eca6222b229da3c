/*
 * Reads the hint text and selectable tags for one star rating from JSON, turning each object in
 * the "tags" array into a Tag.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某个星级的评价提示和可选标签
 */
public class ReviewTag implements Serializable {
    public int star;
    public String tips;
    public List<Tag> tags = new ArrayList<>();

    public static class Tag implements Serializable {
        public long id;
        public String title;

        /**
         * Expects a non-null object; the outer constructor only passes entries that are JSON
         * objects.
         */
        public Tag(JSONObject json) {
            id = json.optLong("id");
            title = json.optString("title");
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public ReviewTag(JSONObject json) {
        if (json == null) {
            return;
        }
        star = json.optInt("star");
        tips = json.optString("tips");
        JSONArray array = json.optJSONArray("tags");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects yield null here and are skipped, so tags may
                // be shorter than the array.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    tags.add(new Tag(item));
                }
            }
        }
    }

    public int getStar() {
        return star;
    }

    public String getTips() {
        return tips;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
