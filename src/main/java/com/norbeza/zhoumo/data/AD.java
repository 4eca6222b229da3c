/*
 * Parses one launch ad from JSON. A null object leaves id at 0 and both strings null, while
 * missing keys give 0 or an empty string.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 启动广告
 */
public class AD implements Serializable {
    public long id;
    public String picShow;
    public String urlShow;

    public AD(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        picShow = json.optString("pic_show");
        urlShow = json.optString("url_show");
    }

    public long getId() {
        return id;
    }

    public String getPicShow() {
        return picShow;
    }

    public String getUrlShow() {
        return urlShow;
    }
}
