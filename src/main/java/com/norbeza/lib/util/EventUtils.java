/*
 * Sends each tracked event both to AVAnalytics and to the app's own visit log through
 * OtherClient.recordVisit, with the attributes turned into JSON by mapToJson.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVAnalytics;
import com.norbeza.zhoumo.client.OtherClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一调用，所有的统计都采用AVAnalytics和我们自己的统计
 */
public class EventUtils {

    public static void trackEvent(Context mContext, String id, Map<String, String> attributes) {
        if (mContext == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Writes into the caller's map, so the map is changed after the call. A non-null map is
        // therefore never empty below, and the plain onEvent branch runs only for a null map.
        if (attributes != null)//统计标识
            attributes.put("visit_type", "event");
        if (attributes != null && !attributes.isEmpty()) {
            AVAnalytics.onEvent(mContext, id, attributes);
        } else
            AVAnalytics.onEvent(mContext, id);
        long now = System.currentTimeMillis();
        String att = mapToJson(attributes);

        OtherClient.recordVisit(now, now, id, att, null);
    }

    public static String mapToJson(Map<String, String> attributes) {
        String json = "{}";
        // A null or empty map gives "{}". If put throws partway through, the entries added so far
        // are still serialised.
        if (attributes != null && !attributes.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : attributes.keySet()) {
                    jsonObject.put(key, attributes.get(key));
                }
            } catch (JSONException e) {
                Log.e("EventUtils", "turnMapToJson", e);
            }
            json = jsonObject.toString();
        }
        return json;
    }

}
