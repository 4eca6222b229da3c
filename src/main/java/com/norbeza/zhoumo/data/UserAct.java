/*
 * Builds an Act from a user-activity JSON whose keys are flat dotted names such as
 * "activity.title", overriding the id and title that the base constructor read.
 */
package com.norbeza.zhoumo.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAct extends Act {
    public UserAct(JSONObject obj) {
        super(obj);
        id = obj.optInt("activity.id");
        title = obj.optString("activity.title");
        // A missing or non-array picture list is only logged; the address, POI name and follow
        // count below are still set.
        try {
            JSONArray picJSON = obj.getJSONArray("activity.pic_list_show");
            for (int i = 0;i < picJSON.length();i++) {
                picListShow.add(picJSON.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAddress(obj.optString("activity.address"));
        setPoiName(obj.optString("activity.poi_name_app"));
        setJoinNum(obj.optInt("statis.follow_num"));
    }
}
