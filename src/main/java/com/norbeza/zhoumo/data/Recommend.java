/*
 * Parses one recommendation entry and its nested recommender from JSON. The outer constructor
 * reads its own fields, collects the "tags" array through readStrings, then always builds a Master
 * from the "master" object. When that key is absent, Master receives null and keeps only default
 * fields and an empty tag list. Both classes share readStrings to fill their tag lists.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 达人推荐
 */
public class Recommend implements Serializable {
    public long id;
    public String title;
    public String icon;
    public String link;
    public String date;
    /**
     * Created eagerly so getTags never returns null, even when the constructor was given null.
     */
    public ArrayList<String> tags = new ArrayList<>();
    public Master master;

    /**
     * 推荐人
     */
    public static class Master implements Serializable {
        public String name;
        public String icon;
        public String intro;
        public ArrayList<String> tags = new ArrayList<>();

        public Master(JSONObject json) {
            if (json == null) {
                return;
            }
            name = json.optString("name");
            icon = json.optString("icon");
            intro = json.optString("intro");
            readStrings(json.optJSONArray("tags"), tags);
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntro() {
            return intro;
        }

        public ArrayList<String> getTags() {
            return tags;
        }
    }

    public Recommend(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        icon = json.optString("icon");
        link = json.optString("link");
        date = json.optString("date");
        readStrings(json.optJSONArray("tags"), tags);
        // Runs even without a "master" key, so master is non-null whenever json was non-null.
        master = new Master(json.optJSONObject("master"));
    }

    /**
     * Appends each array element as text, in order, without clearing into first; a null array adds
     * nothing.
     */
    static void readStrings(JSONArray array, ArrayList<String> into) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                into.add(array.optString(i));
            }
        }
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

    public String getDate() {
        return date;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public Master getMaster() {
        return master;
    }
}
