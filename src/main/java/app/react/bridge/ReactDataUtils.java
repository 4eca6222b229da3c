/*
 * Converts data between org.json, plain Java maps and arrays, and React Native's bridge types, and
 * emits events to JS. JSON objects and arrays become HashMaps and Object arrays, and those in turn
 * become WritableMap and WritableArray for sending. Incoming ReadableMap and ReadableArray become
 * either HashMaps and Object arrays or JSONObject and JSONArray. Each converter recurses into
 * nested containers by calling its sibling for the other container type.
 */
package app.react.bridge;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactDataUtils {
    /**
     * Sends an event with no payload; a null context is ignored silently.
     */
    public static void emitEvent(ReactContext reactContext, String eventName) {
        if (reactContext == null) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, null);
    }

    /**
     * Needs a non-null context; data may be null and is passed to JS as given.
     */
    public static void emitEventWithMap(ReactContext reactContext, String eventName, @Nullable WritableMap data) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

    /**
     * Same as emitEventWithMap but with a string payload; the context must also be non-null.
     */
    public static void emitEventWithString(ReactContext reactContext, String eventName, @Nullable String data) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

    /**
     * Walks every key of the JSON object. Nested objects become maps and nested arrays become
     * Object arrays, while numbers, strings, booleans and JSONObject.NULL are kept as get returns
     * them. For {"a":1,"b":[true,{"c":"x"}]}, the result maps a to 1 and b to an array holding
     * true and a map from c to "x".
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject data) throws JSONException {
        Map<String, Object> ret = new HashMap<>();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object obj = data.get(key);
            // The two tests are separate ifs, but a converted value is a Map and can never match
            // the JSONArray test that follows.
            if (obj instanceof JSONObject) {
                obj = jsonObjectToMap((JSONObject) obj);
            }
            if (obj instanceof JSONArray) {
                obj = jsonArrayToObjects((JSONArray) obj);
            }
            ret.put(key, obj);
        }
        return ret;
    }

    /**
     * Same recursion as jsonObjectToMap, keeping index positions; an empty JSON array gives an
     * empty Object array.
     */
    public static Object[] jsonArrayToObjects(JSONArray data) throws JSONException {
        Object[] ret = new Object[data.length()];
        for (int i = 0; i < data.length(); i++) {
            Object obj = data.get(i);
            if (obj instanceof JSONObject) {
                obj = jsonObjectToMap((JSONObject) obj);
            }
            if (obj instanceof JSONArray) {
                obj = jsonArrayToObjects((JSONArray) obj);
            }
            ret[i] = obj;
        }
        return ret;
    }

    /**
     * Each element is tested against every if in turn, without else. The tested types don't
     * overlap, so at most one push happens per element. Null and JSONObject.NULL push a JS null.
     * An element of any other type pushes nothing, so each later element moves down one index.
     */
    public static WritableArray objectsToWritableArray(Object[] datas) {
        WritableArray ret = Arguments.createArray();
        for (int i = 0; i < datas.length; i++) {
            Object o = datas[i];
            if (o == null || o == JSONObject.NULL) {
                ret.pushNull();
            }
            if (o instanceof Boolean) {
                ret.pushBoolean((Boolean) o);
            }
            if (o instanceof Double) {
                ret.pushDouble((Double) o);
            }
            if (o instanceof Integer) {
                ret.pushInt((Integer) o);
            }
            // Long values are pushed as doubles; above 2^53 (9007199254740992) they lose
            // precision.
            if (o instanceof Long) {
                ret.pushDouble(((Long) o).doubleValue());
            }
            if (o instanceof String) {
                ret.pushString((String) o);
            }
            if (o instanceof Map) {
                ret.pushMap(mapToWritableMap((Map<String, Object>) o));
            }
            // Only an Object[] array can pass this cast, such as the arrays built by
            // jsonArrayToObjects.
            if (o != null && o.getClass().isArray()) {
                ret.pushArray(objectsToWritableArray((Object[]) o));
            }
        }
        return ret;
    }

    /**
     * Converts each entry by the same type rules as objectsToWritableArray, but with else-if, so
     * only one branch runs per value. A value that matches no branch, such as a Long or
     * JSONObject.NULL, leaves its key out of the result.
     */
    public static WritableMap mapToWritableMap(Map<String, Object> data) {
        WritableMap ret = Arguments.createMap();
        Iterator<Map.Entry<String, Object>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = it.next();
            Object o = pair.getValue();
            if (o == null) {
                ret.putNull(pair.getKey());
            } else if (o instanceof Boolean) {
                ret.putBoolean(pair.getKey(), (Boolean) o);
            } else if (o instanceof Double) {
                ret.putDouble(pair.getKey(), (Double) o);
            } else if (o instanceof Integer) {
                ret.putInt(pair.getKey(), (Integer) o);
            } else if (o instanceof String) {
                ret.putString(pair.getKey(), (String) o);
            } else if (o instanceof Map) {
                ret.putMap(pair.getKey(), mapToWritableMap((Map<String, Object>) o));
            } else if (o.getClass() != null && o.getClass().isArray()) {
                ret.putArray(pair.getKey(), objectsToWritableArray((Object[]) o));
            }
            // Removing through the iterator drains data as it is converted, so the caller's map is
            // empty after the call, and so is every nested map converted by the recursion.
            it.remove();
        }
        return ret;
    }

    /**
     * Copies a ReadableArray into an Object array. Every Number becomes a Double, so 3 arrives as
     * 3.0. A Null element, or any other type, leaves its slot null.
     */
    public static Object[] readableArrayToObjects(ReadableArray datas) {
        Object[] ret = new Object[datas.size()];
        ReadableType type;
        for (int i = 0; i < datas.size(); i++) {
            type = datas.getType(i);
            switch (type) {
                case Boolean:
                    ret[i] = datas.getBoolean(i);
                    break;
                case Number:
                    ret[i] = datas.getDouble(i);
                    break;
                case String:
                    ret[i] = datas.getString(i);
                    break;
                case Map:
                    ret[i] = readableMapToMap(datas.getMap(i));
                    break;
                case Array:
                    ret[i] = readableArrayToObjects(datas.getArray(i));
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Same walk as readableArrayToObjects, but it builds a JSONArray with indexed puts. A Null
     * element puts nothing, and a later put at a higher index pads the gap with null. A NaN or
     * infinite number makes put throw JSONException.
     */
    public static JSONArray readableArrayToJson(ReadableArray datas) throws JSONException {
        JSONArray ret = new JSONArray();
        ReadableType type;
        for (int i = 0; i < datas.size(); i++) {
            type = datas.getType(i);
            switch (type) {
                case Boolean:
                    ret.put(i, datas.getBoolean(i));
                    break;
                case Number:
                    ret.put(i, datas.getDouble(i));
                    break;
                case String:
                    ret.put(i, datas.getString(i));
                    break;
                case Map:
                    ret.put(i, readableMapToJson(datas.getMap(i)));
                    break;
                case Array:
                    ret.put(i, readableArrayToJson(datas.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Map counterpart of readableArrayToObjects: numbers become Double, nested maps and arrays
     * recurse, and a key holding null is not added at all.
     */
    public static Map<String, Object> readableMapToMap(ReadableMap data) {
        Map<String, Object> ret = new HashMap<>();
        ReadableMapKeySetIterator it = data.keySetIterator();
        ReadableType type;
        String key;
        while (it.hasNextKey()) {
            key = it.nextKey();
            type = data.getType(key);
            switch (type) {
                case Boolean:
                    ret.put(key, data.getBoolean(key));
                    break;
                case Number:
                    ret.put(key, data.getDouble(key));
                    break;
                case String:
                    ret.put(key, data.getString(key));
                    break;
                case Map:
                    ret.put(key, readableMapToMap(data.getMap(key)));
                    break;
                case Array:
                    ret.put(key, readableArrayToObjects(data.getArray(key)));
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * JSON counterpart of readableMapToMap: it builds a JSONObject key by key, leaves out
     * null-valued keys, and converts nested containers with readableMapToJson and
     * readableArrayToJson.
     */
    public static JSONObject readableMapToJson(ReadableMap data) throws JSONException {
        JSONObject ret = new JSONObject();
        ReadableMapKeySetIterator it = data.keySetIterator();
        ReadableType type;
        String key;
        while (it.hasNextKey()) {
            key = it.nextKey();
            type = data.getType(key);
            switch (type) {
                case Boolean:
                    ret.put(key, data.getBoolean(key));
                    break;
                case Number:
                    ret.put(key, data.getDouble(key));
                    break;
                case String:
                    ret.put(key, data.getString(key));
                    break;
                case Map:
                    ret.put(key, readableMapToJson(data.getMap(key)));
                    break;
                case Array:
                    ret.put(key, readableArrayToJson(data.getArray(key)));
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
