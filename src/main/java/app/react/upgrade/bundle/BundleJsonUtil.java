/*
 * Converts between Bundle and JSONObject in both directions, recursing into nested Bundles and
 * JSONObjects. The exact runtime class of each value selects a TypeConverter from CONVERTERS.
 * toJson calls its putJson and fromJson calls its putValue, so a class missing from the map, or a
 * subclass of a mapped class, raises IllegalArgumentException. Null values and JSONObject.NULL are
 * skipped, so those keys are absent from the result.
 */
package app.react.upgrade.bundle;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A utility for converting a Bundle into a JSONObject and back.
 */
public class BundleJsonUtil {
    public interface TypeConverter {
        void putValue(Bundle bundle, String key, Object value) throws JSONException;
        void putJson(JSONObject json, String key, Object value) throws JSONException;
    }

    /**
     * Shared static registry filled once by the static block; lookups use getClass, so keys must
     * be exact classes, e.g. Integer.class for a boxed int.
     */
    public static final Map<Class<?>, BundleJsonUtil.TypeConverter> CONVERTERS = new HashMap<>();

    static {
        CONVERTERS.put(Boolean.class, new BooleanConverter());
        CONVERTERS.put(Integer.class, new IntConverter());
        CONVERTERS.put(Long.class, new LongConverter());
        CONVERTERS.put(Double.class, new DoubleConverter());
        CONVERTERS.put(String.class, new StringConverter());
        CONVERTERS.put(String[].class, new StringArrayConverter());
        CONVERTERS.put(JSONArray.class, new JsonArrayConverter());
    }

    public static JSONObject toJson(Bundle bundle) throws JSONException {
        final JSONObject json = new JSONObject();

        for (String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            // Lists are handled before the registry lookup, since List classes have no entry; each
            // element is read as a String, e.g. ["a","b"] becomes a JSONArray of two strings.
            if (value instanceof java.util.List) {
                final JSONArray array = new JSONArray();
                final List<String> list = (List<String>) value;
                for (String string: list) {
                    array.put(string);
                }
                json.put(key, array);
                continue;
            }
            // A nested Bundle recurses into its own JSONObject under the same key.
            if (value instanceof Bundle) {
                json.put(key, toJson((Bundle)value));
                continue;
            }

            // String[] values reach StringArrayConverter here and become JSONArrays.
            final BundleJsonUtil.TypeConverter converter = CONVERTERS.get(value.getClass());
            if (converter == null) {
                throw new IllegalArgumentException("Unsupported type: " + value.getClass());
            }
            converter.putJson(json, key, value);
        }

        return json;
    }

    public static Bundle fromJson(JSONObject json) throws JSONException {
        final Bundle bundle = new Bundle();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = json.get(key);
            // Skipping JSONObject.NULL means a key set to JSON null is left out of the Bundle
            // rather than stored as null.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            // Nested objects recurse, becoming nested Bundles under the same key.
            if (value instanceof JSONObject) {
                bundle.putBundle(key, fromJson((JSONObject)value));
                continue;
            }

            // Integer, Long and Double each map to their own converter, so the Bundle type follows
            // the boxed class the JSON parser produced; JSONArray values go to JsonArrayConverter.
            final BundleJsonUtil.TypeConverter converter = CONVERTERS.get(value.getClass());
            if (converter == null) {
                throw new IllegalArgumentException("Unsupported type: " + value.getClass());
            }
            converter.putValue(bundle, key, value);
        }
        return bundle;
    }
}
