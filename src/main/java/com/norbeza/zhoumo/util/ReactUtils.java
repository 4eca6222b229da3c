/*
 * Holds React Native bundle support: absolute paths for the bundle, patch, backup and download
 * locations under the app's internal files directory, fixed once when the class loads, plus a
 * native patch entry point. handleUpdate routes an UpgradeInfo either to a dialog or to
 * downloadUpdate, which fetches a full bundle or a patch on a background thread and hands the
 * expected MD5 to BundleUpdateCallback. The converters turn bridge ReadableMap and ReadableArray
 * values into org.json objects and back, recursing into nested maps and arrays. sendEvent pushes
 * named events to JavaScript through RCTDeviceEventEmitter.
 */
package com.norbeza.zhoumo.util;

import android.support.annotation.Nullable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.react.ZMReactUpgradeDialog;

import app.util.AppUtil;
import app.util.FileDownloader;
import app.util.NetworkUtils;
import app.util.StorageUtils;
import app.common.util.BackgroundTaskRunner;
import app.common.util.BundleUpdateCallback;
import app.startup.AppConfig;
import app.react.upgrade.model.UpgradeInfo;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactUtils {

    /**
     * Bundle key under which handleUpdate passes the UpgradeInfo to the upgrade dialog.
     */
    public static final String KEY_DOWNLOAD_INFO = "download_info";
    public static final String KEY_PATH = "path";
    public static final String KEY_ORDER_NUM = "orderNum";
    public static final String KEY_ID = "id";
    public static final String KEY_TICKET_ID = "ticketID";
    public static final String KEY_SHOP_ID = "shopID";
    public static final String KEY_VERIFY_CODE = "verify_code";
    public static final String ORDER_PATH = "order";
    public static final String ORDER_SUCCESS = "orderSuccess";
    public static final String ORDER_EVENT = "order";
    public static final String ORDER_VERIFY = "orderVerify";
    public static final String BOOK = "book";
    public static final String SHOP_LICENCE = "shopLicence";
    public static final String BUNDLE_NAME = "index.android";
    public static final String PATCH_NAME = "index.android.patch";
    public static final String BUNDLE_FILE_NAME = "index.android.bundle";
    /**
     * Blank finals set in the static block below, since they depend on the application instance's
     * files directory.
     */
    public static final String FILES_DIR;
    public static final String BUNDLE_PATH;
    public static final String PATCH_PATH;
    public static final String BACKUP_DIR;

    static {
        try {
            System.loadLibrary("ZMReactUpdater");
        } catch (UnsatisfiedLinkError e) {
            // No patcher library on this device: only full bundles can be applied.
        }
        // Needs the application instance to exist when this class is first touched. The resulting
        // layout is files/index.android.bundle, files/patch/index.android.patch and files/backup/
        // with a trailing separator.
        FILES_DIR = ZhoumoApp.getInstance().getFilesDir().getAbsolutePath();
        BUNDLE_PATH = FILES_DIR + File.separator + BUNDLE_FILE_NAME;
        PATCH_PATH = FILES_DIR + File.separator + "patch" + File.separator + PATCH_NAME;
        BACKUP_DIR = FILES_DIR + File.separator + "backup" + File.separator;
    }

    /**
     * Static initializers run in textual order, so FILES_DIR is already set when this line runs;
     * the trailing separator lets callers append a file name directly, as downloadUpdate does.
     */
    public static final String DOWNLOAD_DIR = FILES_DIR + File.separator + "download" + File.separator;

    /**
     * Bound to the library loaded above; if that load failed, calling this throws
     * UnsatisfiedLinkError.
     */
    public static native int bsPatchUpdate(String oldFilePath, String newFilePath, String patchFilePath);

    /**
     * Returns true only when no bundle was on disk and the asset copy succeeded; an existing
     * bundle is left untouched and yields false, the same as a failed copy.
     */
    public static boolean copyBundleFromAssets() {
        File dest = new File(BUNDLE_PATH);
        boolean copySuccess = false;
        if (!dest.exists()) {
            copySuccess = StorageUtils.copyAssets(ZhoumoApp.getInstance(), BUNDLE_FILE_NAME, BUNDLE_PATH);
        }
        return copySuccess;
    }

    public static void handleUpdate(FragmentActivity activity, UpgradeInfo info) {
        // Style 1 shows the upgrade dialog, 2 downloads at once, 3 downloads only on Wi-Fi, and
        // any other positive style does nothing in the switch; a style of 0 or below also skips
        // the version and preference steps below.
        if (info.updateStyle > 0) {
            switch (info.updateStyle) {
                case 1:
                    ZMReactUpgradeDialog dialog = new ZMReactUpgradeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_DOWNLOAD_INFO, info);
                    dialog.setArguments(bundle);
                    dialog.showSafely(activity.getSupportFragmentManager());
                    break;
                case 2:
                    downloadUpdate(info);
                    break;
                case 3:
                    if (NetworkUtils.isWifiConnected(activity)) {
                        downloadUpdate(info);
                    }
                    break;
                default:
                    break;
            }

            // The version is updated immediately, before a download started above has finished or
            // the dialog has been answered.
            if (!TextUtils.isEmpty(info.updateVersion) && !AppUtil.version.equals(info.updateVersion)) {
                AppUtil.version = info.updateVersion;
            }


            // The preferences are the private file named after the package; an rn_update value of
            // 1 is cleared to 0 and AppConfig.rnUpdate is set to false, while other values are
            // left as they are.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
            if (sharedPreferences.getInt("rn_update", 0) == 1) {
                sharedPreferences.edit().putInt("rn_update", 0).apply();
                AppConfig.rnUpdate = false;
            }
        }
    }

    public static void downloadUpdate(UpgradeInfo info) {
        String md5;
        File targetFile;
        // Update types 2 and 3 fetch a whole bundle into download/ and use bundleMd5; every other
        // type fetches a patch to PATCH_PATH and uses patchMd5.
        if (info.updateType == 2 || info.updateType == 3) {
            md5 = info.bundleMd5;
            targetFile = new File(DOWNLOAD_DIR + BUNDLE_FILE_NAME);
        } else {
            md5 = info.patchMd5;
            targetFile = new File(PATCH_PATH);
        }
        // Creates download/ or patch/ on first use, so FileDownloader is handed a file whose
        // directory exists.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        FileDownloader downloader = new FileDownloader(info.updateUrl, targetFile);

        downloader.setListener(new BundleUpdateCallback(md5, info,targetFile));
        // Each call starts a new plain thread and returns at once; the outcome reaches
        // BundleUpdateCallback, not the caller.
        new Thread(new BackgroundTaskRunner(downloader)).start();
    }

    /**
     * A null map gives an empty JSONObject. Examples for numbers: 4.0 becomes int 4, 4.5 stays
     * 4.5, and 3e10, outside int range, stays a double.
     */
    public static JSONObject toJSONObject(ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (readableMap == null) {
            return jsonObject;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            switch (readableType) {
                case Null:
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    jsonObject.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Integer is tried first so whole numbers stay ints in JSON. If getInt throws
                    // or drops a fraction, the value is stored as a double.
                    try {
                        int intValue = readableMap.getInt(key);
                        if (intValue == readableMap.getDouble(key)) {
                            jsonObject.put(key, intValue);
                        } else {
                            jsonObject.put(key, readableMap.getDouble(key));
                        }
                    } catch (Exception e) {
                        jsonObject.put(key, readableMap.getDouble(key));
                    }
                    break;
                case String:
                    jsonObject.put(key, readableMap.getString(key));
                    break;
                case Map:
                    jsonObject.put(key, toJSONObject(readableMap.getMap(key)));
                    break;
                case Array:
                    jsonObject.put(key, toJsonArray(readableMap.getArray(key)));
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Same per-type rules as toJSONObject, applied element by element in index order; a null array
     * gives an empty JSONArray, and nested maps and arrays recurse.
     */
    public static JSONArray toJsonArray(ReadableArray readableArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (readableArray == null) {
            return jsonArray;
        }
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            switch (type) {
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    try {
                        int intValue = readableArray.getInt(i);
                        if (intValue == readableArray.getDouble(i)) {
                            jsonArray.put(intValue);
                        } else {
                            jsonArray.put(readableArray.getDouble(i));
                        }
                    } catch (Exception e) {
                        jsonArray.put(readableArray.getDouble(i));
                    }
                    break;
                case String:
                    jsonArray.put(readableArray.getString(i));
                    break;
                case Map:
                    jsonArray.put(toJSONObject(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(toJsonArray(readableArray.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        // JSONObject.NULL.equals is also true for a Java null, so both a null argument and the
        // NULL sentinel return null instead of an empty map.
        if (JSONObject.NULL.equals(jsonObject)) {
            return null;
        }
        WritableMap writableMap = Arguments.createMap();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            // Float and Double are checked before the general Number case so fractions survive;
            // Integer and Long go through getInt, so a Long keeps only its int value.
            if (value instanceof Float || value instanceof Double) {
                writableMap.putDouble(key, jsonObject.getDouble(key));
            } else if (value instanceof Number) {
                writableMap.putInt(key, jsonObject.getInt(key));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, jsonObject.getBoolean(key));
            } else if (value instanceof String) {
                writableMap.putString(key, jsonObject.getString(key));
            } else if (value instanceof JSONObject) {
                writableMap.putMap(key,
                        toWritableMap(jsonObject.getJSONObject(key)));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key,
                        toWritableArray(jsonObject.getJSONArray(key)));
            } else if (value == JSONObject.NULL) {
                writableMap.putNull(key);
            }
        }
        return writableMap;
    }

    public static WritableArray toWritableArray(JSONArray jsonArray) throws JSONException {
        // Unlike toJsonArray, a null input here returns null rather than an empty array.
        if (jsonArray == null) {
            return null;
        }
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            // Same dispatch order as toWritableMap: doubles first, then other numbers as ints,
            // then booleans, strings, nested objects and arrays, and finally the NULL sentinel.
            if (value instanceof Float || value instanceof Double) {
                array.pushDouble(jsonArray.getDouble(i));
            } else if (value instanceof Number) {
                array.pushInt(jsonArray.getInt(i));
            } else if (value instanceof Boolean) {
                array.pushBoolean(jsonArray.getBoolean(i));
            } else if (value instanceof String) {
                array.pushString(jsonArray.getString(i));
            } else if (value instanceof JSONObject) {
                array.pushMap(toWritableMap(jsonArray.getJSONObject(i)));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray(jsonArray.getJSONArray(i)));
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            }
        }
        return array;
    }

    /**
     * 发送无参事件
     */
    public static void sendEvent(ReactContext reactContext, String eventName) {
        // A null context makes the call a no-op.
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, null);
    }

    /**
     * 发送一个携带参数的事件
     */
    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 @Nullable WritableMap params) {
        // There is no null check here, so a null reactContext throws a NullPointerException,
        // unlike the no-argument variant. A literal null for params is ambiguous between this
        // overload and the String one and needs a cast.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 发送一个携带参数的事件
     */
    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 @Nullable String params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * True for null, the empty string and "undefined" in any letter case, such as "UNDEFINED"; "
     * undefined" with a leading space does not match, so it counts as non-empty.
     */
    public static boolean isEmpty(String orderNum) {
        return
                TextUtils.isEmpty(orderNum)
                        ||
                        orderNum.equalsIgnoreCase("undefined");
    }
}
