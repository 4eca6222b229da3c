/*
 * Converts a JSONArray into a Bundle list, with the first element deciding the shape. An empty
 * array becomes an empty string ArrayList, and strings become a string ArrayList. JSON objects
 * become a Bundle array, and any other first element raises IllegalArgumentException. Only the
 * JSON-to-Bundle direction works, because putJson always throws.
 */
package app.react.upgrade.bundle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonArrayConverter implements BundleJsonUtil.TypeConverter {
    @Override
    public void putValue(Bundle bundle, String key, Object value) throws JSONException {
        final JSONArray array = (JSONArray) value;
        final ArrayList<String> stringArrayList = new ArrayList<>();

        if (array.length() == 0) {
            bundle.putStringArrayList(key, stringArrayList);
        } else {
            final Object firstElement = array.get(0);
            // Later elements are cast to the first element's type, so a mixed array such as ["a",
            // 1] fails with ClassCastException.
            if (firstElement instanceof String) {
                for (int i = 0; i < array.length(); ++i) {
                    stringArrayList.add((String) array.get(i));
                }
                bundle.putStringArrayList(key, stringArrayList);
            } else if (firstElement instanceof JSONObject) {
                final ArrayList<Bundle> arrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    final JSONObject object = (JSONObject) array.get(i);
                    final Iterator<String> keys = object.keys();
                    final Bundle subBundle = new Bundle();
                    while (keys.hasNext()) {
                        final String subKey = keys.next();
                        // Every value is flattened to a string and nested objects are not
                        // recursed: {"id":3} stores id as "3", and a nested object is stored as
                        // its JSON text.
                        subBundle.putString(subKey, object.optString(subKey));
                    }
                    arrayList.add(subBundle);
                }
                bundle.putParcelableArray(key, arrayList.toArray(new Bundle[0]));
            } else {
                throw new IllegalArgumentException("Unexpected type in an array: " + firstElement.getClass());
            }
        }
    }

    @Override
    public void putJson(JSONObject json, String key, Object value) throws JSONException {
        throw new IllegalArgumentException("JSONArray's are not supported in bundles.");
    }
}
