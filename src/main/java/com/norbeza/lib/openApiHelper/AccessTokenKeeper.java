/*
 * Persists third-party login credentials in one SharedPreferences file per provider, chosen by
 * using the OpenAPI type as an index into PREF_NAMES. saveToken writes uid, access_token and
 * expires_in, readToken returns them as a three-element array, and clearToken wipes the whole
 * file. A type has a file only when it is below PREF_NAMES.length. So for TYPE_WEIXIN and
 * TYPE_OTHER, which pass OpenAPI.isValidType, all three methods do nothing and readToken returns
 * null.
 */
package com.norbeza.lib.openApiHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

    /**
     * Index 0 serves TYPE_QQ and index 1 serves TYPE_SINA; the file name for a type is
     * PREF_NAMES[type].
     */
    private static final String[] PREF_NAMES = {"com_qq_sdk_android", "com_sina_sdk_android"};

    public static void saveToken(Context context, int type, String uid, String accessToken, String expiresIn) {

        if (OpenAPI.isValidType(type) && type < PREF_NAMES.length) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREF_NAMES[type], Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uid", uid);
            editor.putString("access_token", accessToken);

            // A null expiresIn leaves any expires_in stored earlier in place, so a later read can
            // pair the new token with an older expiry.
            if (expiresIn != null) {
                editor.putString("expires_in", expiresIn);
            }
            editor.commit();
        }
    }

    /**
     * 清空保存的授权信息。
     *
     * @param context 应用程序上下文环境
     */
    public static void clearToken(Context context, int type) {
        if (OpenAPI.isValidType(type) && type < PREF_NAMES.length) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREF_NAMES[type], Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 从 SharePreferences 读取授权信息。
     *
     * @param context 应用程序上下文环境
     * @return Arrays of token
     */
    public static Object[] readToken(Context context, int type) {
        Object[] values = null;
        if (OpenAPI.isValidType(type) && type < PREF_NAMES.length) {
            SharedPreferences pref = context.getSharedPreferences(
                    PREF_NAMES[type], Context.MODE_APPEND);

            // The order is fixed: [0] uid, [1] access_token, [2] expires_in. Each holds an empty
            // string when nothing was saved for that key.
            values = new Object[3];
            String uid = pref.getString("uid", "");
            values[0] = uid;
            String accessToken = pref.getString("access_token", "");
            values[1] = accessToken;
            String expiresIn = pref.getString("expires_in", "");
            values[2] = expiresIn;
        }
        return values;
    }

}
