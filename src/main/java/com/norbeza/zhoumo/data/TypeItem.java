/*
 * Lets a data object fill its own fields from a JSON object.
 */
package com.norbeza.zhoumo.data;

import org.json.JSONObject;

/**
 * json转换为对象
 *
 */
public interface TypeItem {
    void fromJson(JSONObject json);
}
