/*
 * Converter for Integer values: putValue unboxes the value into a Bundle int under the key, and
 * putJson stores it in the JSONObject unchanged.
 */
package app.react.upgrade.bundle;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntConverter implements BundleJsonUtil.TypeConverter {
    @Override
    public void putValue(Bundle bundle, String key, Object value) throws JSONException {
        final int unboxedVal = (Integer) value;
        bundle.putInt(key, unboxedVal);
    }

    @Override
    public void putJson(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, value);
    }
}
