/*
 * Models a city built from server JSON, from a database row or empty, and supplies a list section
 * letter through getGroup. Identity for equals and hashCode is the id alone, so two City objects
 * with the same id compare equal even when name or pinyin differ, for example one from JSON and
 * one from the database.
 */
package com.norbeza.zhoumo.data;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 城市。group 为城市列表中的分组（拼音首字母，或由调用方设为“热门”等）。
 */
public class City implements Serializable {
    public long id;
    public String name;
    public String pinyin;
    public String group;

    public City() {
    }

    public City(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        name = json.optString("name");
        pinyin = json.optString("pinyin");
    }

    /**
     * The cursor must already point at a row holding id, name and pinyin columns; group is not
     * read and stays null.
     */
    public City(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getNamePinyin() {
        return pinyin;
    }

    /**
     * The group set by the caller, else the upper-case first letter of the pinyin, else "".
     */
    public String getGroup() {
        if (group == null) {
            // Worked example: pinyin "beijing" with no group set gives "B"; Locale.US keeps the
            // upper-casing independent of the device locale.
            return TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase(Locale.US);
        }
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSection() {
        return getGroup();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((City) o).id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
