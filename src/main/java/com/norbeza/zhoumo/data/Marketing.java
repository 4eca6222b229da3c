/*
 * Holds one marketing campaign read from a server JSON object and exposes each field through a
 * getter; a null object leaves numbers at 0 and strings null.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 营销活动
 */
public class Marketing implements Serializable {
    public long id;
    public String title;
    public String titleDiscount;
    public String info;
    public String infoRes;
    public String image;
    public String link;
    public int status;

    public Marketing(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        // Keys are snake_case, such as title_discount and info_res, while the fields use camel
        // case.
        titleDiscount = json.optString("title_discount");
        info = json.optString("info");
        infoRes = json.optString("info_res");
        image = json.optString("image");
        link = json.optString("link");
        // A missing status reads as 0, the same as an explicit 0.
        status = json.optInt("status");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDiscount() {
        return titleDiscount;
    }

    public String getInfo() {
        return info;
    }

    public String getInfoRes() {
        return infoRes;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getStatus() {
        return status;
    }
}
