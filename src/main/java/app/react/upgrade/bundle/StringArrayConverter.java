/*
 * Converter for String[] that works only toward JSON: putJson copies each element, in order, into
 * a new JSONArray stored under the key, while putValue always throws IllegalArgumentException.
 */
package app.react.upgrade.bundle;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringArrayConverter implements BundleJsonUtil.TypeConverter {
    @Override
    public void putValue(Bundle bundle, String key, Object value) throws JSONException {
        throw new IllegalArgumentException("Unexpected type from JSON");
    }

    @Override
    public void putJson(JSONObject json, String key, Object value) throws JSONException {
        final JSONArray array = new JSONArray();
        for (String val : (String[])value) {
            array.put(val);
        }
        json.put(key, array);
    }
}
