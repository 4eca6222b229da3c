/*
 * Parses a titled group of fixed entrances from server JSON into LinkItem objects and reports
 * itself to week lists as fixed_entrance. Apart from that type it parses exactly like OPTopics.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 固定入口组：list 中每项为一个 LinkItem
 */
public class OPEntrances implements WeekItem, Serializable {
    public long id;
    public String title;
    public String mode;
    /**
     * Starts empty, so getItems returns an empty list, not null, when the JSON is null or has no
     * list array.
     */
    public ArrayList<LinkItem> items = new ArrayList<>();

    public OPEntrances(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        mode = json.optString("mode");
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Non-object entries are skipped rather than turned into empty LinkItems.
                if (item != null) {
                    items.add(new LinkItem(item));
                }
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMode() {
        return mode;
    }

    public ArrayList<LinkItem> getItems() {
        return items;
    }

    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.fixed_entrance;
    }
}
