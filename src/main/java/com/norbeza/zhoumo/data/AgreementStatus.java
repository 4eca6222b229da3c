/*
 * Pairs a status code and a type code, built directly or from JSON. toJson writes them back under
 * the same keys, so a parsed object round-trips to the same two ints.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某类协议的签署状态
 */
public class AgreementStatus implements Serializable {
    public int status;
    public int type;

    public AgreementStatus(int status, int type) {
        this.status = status;
        this.type = type;
    }

    public AgreementStatus(JSONObject json) {
        if (json == null) {
            return;
        }
        status = json.optInt("status");
        type = json.optInt("type");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("type", type);
        } catch (JSONException e) {
            // An error is only printed, and the object is returned with whatever was put before
            // it.
            e.printStackTrace();
        }
        return json;
    }
}
