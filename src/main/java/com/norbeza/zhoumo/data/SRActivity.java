/*
 * One search-result section of activities: each object in the "list" array becomes an Act, and the
 * section reports SRItemType.activity.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果：活动
 */
public class SRActivity implements SearchResults, Serializable {
    public ArrayList<Act> list = new ArrayList<>();

    public SRActivity(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object entries are skipped; a missing array leaves list empty but non-null.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new Act(item));
                }
            }
        }
    }

    public ArrayList<Act> getList() {
        return list;
    }

    @Override
    public SRItemType getSRItemType() {
        return SRItemType.activity;
    }
}
