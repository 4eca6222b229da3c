/*
 * Keeps login state in shared preferences split across two kinds of file: PREF_NAME holds the
 * chosen auto-login type, and one file per platform, picked by indexing AUTO_LOGIN_PREF_NAMES with
 * the platform number, holds that platform's user id, uid, access token and expiry. Every method
 * that takes a type or platform first checks it with TaskInfo.isValidStatus, and writes use apply,
 * so they reach memory at once and disk in the background.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;

import app.task.TaskInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoStore {

    public static final String PREF_NAME = "LOGIN_INFO";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * Index order matters: a platform number selects the file at that position, so 1 reads and
     * writes the second name.
     */
    public static final String[] AUTO_LOGIN_PREF_NAMES = new String[]{
            "autologin_com_qq_sdk_android",
            "autologin_com_sina_sdk_android",
            "autologin_com_wechat_sdk_android",
            "autologin_self_android"
    };

    public static void setAutoLoginType(Context context, int autoLoginType) {
        // An invalid type leaves the stored value unchanged.
        if (!TaskInfo.isValidStatus(autoLoginType)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("autoLoginType", autoLoginType);
        editor.apply();
    }

    public static void clearAutoLoginType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes -1 instead of removing the key; getAutoLoginType reads both cases as -1.
        editor.putInt("autoLoginType", -1);
        editor.apply();
    }

    public static int getAutoLoginType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // -1 means none set, either never saved or cleared.
        return preferences.getInt("autoLoginType", -1);
    }

    /**
     * Returns null for an invalid platform; otherwise a map of the four keys, with any value never
     * saved read back as an empty string.
     */
    public static Map<String, String> getLoginInfo(Context context, int platform) {
        if (!TaskInfo.isValidStatus(platform)) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences(AUTO_LOGIN_PREF_NAMES[platform], Context.MODE_PRIVATE);
        String userId = preferences.getString(KEY_USER_ID, "");
        String uid = preferences.getString(KEY_UID, "");
        String accessToken = preferences.getString(KEY_ACCESS_TOKEN, "");
        String expiresIn = preferences.getString(KEY_EXPIRES_IN, "");

        Map<String, String> data = new HashMap<String, String>();
        data.put(KEY_USER_ID, userId);
        data.put(KEY_UID, uid);
        data.put(KEY_ACCESS_TOKEN, accessToken);
        data.put(KEY_EXPIRES_IN, expiresIn);

        return data;
    }

    /**
     * Clears PREF_NAME, which also drops the auto-login type, and the per-platform credentials.
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        for (String name : AUTO_LOGIN_PREF_NAMES) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static void saveLoginInfo(Context context, int platform, String user_id, String uid, String access_token, String expires_in) {
        if (!TaskInfo.isValidStatus(platform)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(AUTO_LOGIN_PREF_NAMES[platform], Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_USER_ID, user_id);
        editor.putString(KEY_UID, uid);
        editor.putString(KEY_ACCESS_TOKEN, access_token);
        // A null expiry leaves any previously stored expiry in place rather than clearing it.
        if (expires_in != null) {
            editor.putString(KEY_EXPIRES_IN, expires_in);
        }
        editor.apply();
    }
}
