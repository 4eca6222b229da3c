/*
 * Holds the id, display name and icon shared by user records, filled from a server JSON object or
 * through the setters after the empty constructor.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户的公共部分：id、名字、头像
 */
public class CommonUser implements Serializable {
    public long id;
    public String name;
    public String icon;

    public CommonUser() {
    }

    public CommonUser(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        // The name key wins; without it nick is used, and with neither the name is an empty
        // string.
        name = json.optString("name", json.optString("nick"));
        icon = json.optString("icon");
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
