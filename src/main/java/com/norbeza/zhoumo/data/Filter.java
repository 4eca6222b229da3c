/*
 * Builds a tree of filter options from a server JSON object by recursing into children, or lets a
 * caller assemble one by hand through the setters.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选项：分类、标签、排序、距离或精选页的标签页
 */
public class Filter implements Serializable {
    public int id;
    public String name;
    public String key;
    public String link;
    public String icon;
    public String imgUrl;
    public String selectedImgUrl;
    public int distance;
    /**
     * Starts as an empty list, so getChildren returns a list rather than null unless setSubFilters
     * is passed null.
     */
    public ArrayList<Filter> children = new ArrayList<>();

    public Filter() {
    }

    /**
     * A null object leaves every field at its default.
     */
    public Filter(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        name = json.optString("name");
        key = json.optString("key");
        link = json.optString("link");
        icon = json.optString("icon");
        imgUrl = json.optString("img_url");
        selectedImgUrl = json.optString("selected_img_url");
        // Every array entry becomes a child, including non-object entries: optJSONObject returns
        // null for them and the constructor then yields a Filter with default fields. Example:
        // children [{"id":3}, 5] gives two children, with ids 3 and 0.
        JSONArray childArray = json.optJSONArray("children");
        if (childArray != null) {
            for (int i = 0; i < childArray.length(); i++) {
                children.add(new Filter(childArray.optJSONObject(i)));
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortKey(String key) {
        this.key = key;
    }

    /**
     * distance is never read from JSON; this setter is its only source.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<Filter> getChildren() {
        return children;
    }

    public void setSubFilters(ArrayList<Filter> children) {
        this.children = children;
    }
}
