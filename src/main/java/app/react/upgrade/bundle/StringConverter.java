/*
 * Converter for String values: putValue stores the value as a Bundle string under the key, and
 * putJson puts it into the JSONObject unchanged.
 */
package app.react.upgrade.bundle;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringConverter implements BundleJsonUtil.TypeConverter {
    @Override
    public void putValue(Bundle bundle, String key, Object value) throws JSONException {
        bundle.putString(key, (String) value);
    }

    @Override
    public void putJson(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, value);
    }
}
