/*
 * Holds one operations slot read from a server JSON object; OPItems creates it for every list
 * entry whose item_type is neither topic nor act_list. Parsing sits in fromJson, which both the
 * JSON constructor and a caller of the empty constructor can run.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 运营展位
 */
public class Booth implements Serializable, OPItems.OPItem, TypeItem {
    public long id;
    public String title;
    public String intro;
    public String pic;
    public String newPic;
    public String link;

    public Booth() {
    }

    public Booth(JSONObject json) {
        fromJson(json);
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        intro = json.optString("intro");
        pic = json.optString("pic");
        // A missing new_pic falls back to pic, which is read on the line above, so the order of
        // these two reads matters.
        newPic = json.optString("new_pic", pic);
        link = json.optString("link");
    }

    @Override
    public OPItems.OPItemType getItemType() {
        return OPItems.OPItemType.booth;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    @Override
    public String getPic() {
        return pic;
    }

    public String getNewPic() {
        return newPic;
    }

    public String getLink() {
        return link;
    }
}
