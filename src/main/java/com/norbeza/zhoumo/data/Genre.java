/*
 * Holds one genre entry read from a JSON object and exposes it through getters over its public
 * fields; a null object leaves every field null or 0.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

public class Genre implements Serializable {
    public String name;
    public String link;
    public int genreId;
    public String icon;
    public int status;
    /**
     * genreName and name come from separate keys; neither is derived from the other.
     */
    public String genreName;
    public String tip;

    public Genre(JSONObject json) {
        if (json != null) {
            this.name = json.optString("name");
            this.link = json.optString("link");
            this.genreId = json.optInt("genre_id");
            // The icon comes from the "genre_icon" key, not "icon"; missing string keys read as
            // empty strings.
            this.icon = json.optString("genre_icon");
            this.status = json.optInt("status");
            this.genreName = json.optString("genre_name");
            this.tip = json.optString("tip");
        }
    }

    public int getGenreId() {
        return genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }
}
