/*
 * A search-result section of keyword hints: each object in "list" becomes a KeywordNotice, and the
 * section reports SRItemType.wordnotice.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果：关键词提示
 */
public class SRWordNotice implements SearchResults, Serializable {
    public ArrayList<KeywordNotice> list = new ArrayList<>();

    public SRWordNotice(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped; with null json or no "list" array the list stays
                // empty, never null.
                if (item != null) {
                    list.add(new KeywordNotice(item));
                }
            }
        }
    }

    public ArrayList<KeywordNotice> getList() {
        return list;
    }

    @Override
    public SRItemType getSRItemType() {
        return SRItemType.wordnotice;
    }
}
