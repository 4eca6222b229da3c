/*
 * Records one page or event visit and turns it into a JSON object with toJson. status, with its
 * NEW, UPLOADING and UPLOADED codes, is kept on the object and is not written.
 */
package com.norbeza.zhoumo.data;

import app.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable, JsonSerializable {

    public static final int STATUS_NEW = 0x11;
    public static final int STATUS_UPLOADING = 0x21;
    public static final int STATUS_UPLOADED = 0x31;

    public static final String VISIT_TYPE_PAGE = "page";
    public static final String VISIT_TYPE_EVENT = "event";

    public long id;

    public String name;
    public String type;

    public long visitTime;
    public long leaveTime;
    public long userId;

    public JSONObject params;

    public int status;

    public Event() {
        params = new JSONObject();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // id and user_id are written only when positive, so 0 leaves them out; putOpt also
            // leaves out a null name or type.
            if (this.id > 0) {
                json.put("id", this.id);
            }
            json.putOpt("visit_page", this.name);
            json.putOpt("visit_type", this.type);
            json.putOpt("visit_time", this.visitTime);
            json.putOpt("leave_time", this.leaveTime);
            if (this.userId > 0) {
                json.put("user_id", this.userId);
            }
            // params is sent as its string form, not as a nested object: {"a":1} becomes the
            // string "{\"a\":1}", and null params become "{}".
            json.putOpt("visit_param", (this.params == null ? new JSONObject() : this.params).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
