/*
 * Holds a channel's nick, icons, image and link read from a server JSON object; a null object
 * leaves every field null, and missing keys become empty strings through optString.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 渠道
 */
public class Channel implements Serializable {
    public String nick;
    public String icon;
    public String shopIcon;
    public String image;
    public String link;

    public Channel(JSONObject json) {
        if (json == null) {
            return;
        }
        nick = json.optString("nick");
        icon = json.optString("icon");
        // The JSON key is the snake_case shop_icon, unlike the field name.
        shopIcon = json.optString("shop_icon");
        image = json.optString("image");
        link = json.optString("link");
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
