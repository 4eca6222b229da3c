/*
 * Maps a shop object from JSON onto public fields, several of them under different key names, and
 * lets the follow state, follower count, authen value and genre id be changed afterwards. Flags
 * arrive as integers and are turned into booleans by comparing with 1. A nested
 * "uncertify_content" object, when present, is parsed as a Genre.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商家
 */
public class Shop implements Serializable {
    public long id;
    public String title;
    public String icon;
    public String summary;
    public String tel;
    public String address;
    public String age;
    public int actCount;
    public int reviewCount;
    public int followerCount;
    public boolean isFollowed;
    public float mark;
    public int authen;
    public int cityId;
    public String cityName;
    public String province;
    public int genreId;
    public String genreName;
    /**
     * Kept as the raw integer; isShowCertifyStatus turns it into a boolean.
     */
    public int showCertifyStatus;
    public Genre unCertifyContent;

    /**
     * A null object leaves every field at its default.
     */
    public Shop(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        // title comes from the "name" key and summary from "intro", so field names differ from the
        // JSON keys.
        title = json.optString("name");
        icon = json.optString("icon");
        summary = json.optString("intro");
        tel = json.optString("tel");
        address = json.optString("address");
        age = json.optString("age");
        actCount = json.optInt("activity_num");
        reviewCount = json.optInt("review_num");
        followerCount = json.optInt("follow_num");
        // Only the value 1 counts as followed; 0, 2 or a missing key all give false.
        isFollowed = json.optInt("is_follow") == 1;
        // Read as a double with default 0 and narrowed to float, so 4.5 stays 4.5 and a missing
        // mark gives 0.
        mark = (float) json.optDouble("mark", 0);
        authen = json.optInt("authen");
        cityId = json.optInt("city_id");
        cityName = json.optString("city_name");
        province = json.optString("province");
        genreId = json.optInt("genre_id");
        genreName = json.optString("genre_name");
        showCertifyStatus = json.optInt("show_certify_status");
        // Stays null unless the key holds an object, so callers of getUnCertifyContent must handle
        // null.
        JSONObject uncertify = json.optJSONObject("uncertify_content");
        if (uncertify != null) {
            unCertifyContent = new Genre(uncertify);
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

    public String getSummary() {
        return summary;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public int getActCount() {
        return actCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public float getMark() {
        return mark;
    }

    public int getAuthen() {
        return authen;
    }

    public void setAuthen(int authen) {
        this.authen = authen;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvince() {
        return province;
    }

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public boolean isShowCertifyStatus() {
        // True only for exactly 1; any other value, including the 0 from a missing key, gives
        // false.
        return showCertifyStatus == 1;
    }

    public Genre getUnCertifyContent() {
        return unCertifyContent;
    }
}
