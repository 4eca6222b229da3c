/*
 * Serializable record filled from one JSON object; each field is read with the opt getters, so a
 * missing key leaves 0 for numbers and an empty string for text instead of throwing.
 */
package com.norbeza.zhoumo.data;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public class FenreFenInfo implements Serializable {
    public long id;
    public String title;
    public String intro;
    public String url;
    public String icon;
    public String tag;
    public String type;
    public int favorite;

    public FenreFenInfo(@NonNull JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        intro = json.optString("intro");
        url = json.optString("url");
        icon = json.optString("icon");
        tag = json.optString("tag");
        type = json.optString("type");
        favorite = json.optInt("favorite");
    }

    /**
     * Only the exact value 1 counts; 0, 2 or a missing key are all false.
     */
    public boolean isFavorite() {
        return favorite == 1;
    }
}
