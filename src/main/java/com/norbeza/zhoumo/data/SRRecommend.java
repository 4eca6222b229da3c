/*
 * A titled search-result section of activities that also serves as a week-list item, answering
 * SRItemType.recommend to search code and WeekItemType.search_recommend to week-list code.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果：推荐（带标题和图标）
 */
public class SRRecommend implements SearchResults, WeekItem, Serializable {
    public String title;
    public String icon;
    public ArrayList<Act> list = new ArrayList<>();

    public SRRecommend(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        icon = json.optString("icon");
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Only object entries become Act instances and others are dropped; a missing
                // "list" leaves an empty list rather than null.
                if (item != null) {
                    list.add(new Act(item));
                }
            }
        }
    }

    public ArrayList<Act> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.search_recommend;
    }

    @Override
    public SRItemType getSRItemType() {
        return SRItemType.recommend;
    }
}
