/*
 * Persists what the app needs to log in again without asking. LOGIN_INFO holds the chosen
 * auto-login type, and each type has its own preferences file with user id, uid, access token and
 * expiry. Login code saves the credentials and then the type, getAutoLoginType and getLoginInfo
 * read them back, and clearLoginInfo wipes the type file and every credential file together.
 */
package com.norbeza.zhoumo.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norbeza.lib.openApiHelper.OpenAPI;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoKeeper {

	private static final String PREF_LOGIN_INFO = "LOGIN_INFO";
	/**
	 * Indexed by type 0, 1 and 2. Because a type is used directly as an array index, it must stay
	 * within these three entries.
	 */
	private static final String[] autoLoginPrefNames = { 
		"autologin_com_qq_sdk_android",
		"autologin_com_sina_sdk_android",
		"autologin_self_android" };

	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_UID = "uid";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_EXPIRES_IN = "expires_in";

	/**
	 * A type rejected by OpenAPI.isValidType is ignored, and the previously stored value stays.
	 */
	public static void saveAutoLoginType(Context context, int type) {
		if (OpenAPI.isValidType(type)) {
			SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN_INFO, Context.MODE_APPEND);
			Editor editor = pref.edit();
			editor.putInt("autoLoginType", type);
			editor.commit();
		}
	}

	public static int getAutoLoginType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_LOGIN_INFO,
				Context.MODE_APPEND);
		// -1 means no type was saved, or it was cleared.
		return sp.getInt("autoLoginType", -1);
	}

	public static void clearAutoLoginType(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN_INFO, Context.MODE_APPEND);
		Editor editor = pref.edit();
		// Writes -1 instead of removing the key, which getAutoLoginType reads the same as never
		// set.
		editor.putInt("autoLoginType", -1);
		editor.commit();
	}

	public static void clearLoginInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_LOGIN_INFO, Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		// Also empties each per-type credential file, not only the stored type.
		for (String prefName : autoLoginPrefNames) {
			context.getSharedPreferences(prefName, Context.MODE_APPEND).edit().clear().commit();
		}
	}

	public static void saveLoginInfo(Context context, int type, String userId, String uid, String accessToken, String expiresIn) {
		if (OpenAPI.isValidType(type)) {
			SharedPreferences pref = context.getSharedPreferences(autoLoginPrefNames[type], Context.MODE_APPEND);
			Editor editor = pref.edit();
			editor.putString(KEY_USER_ID, userId);
			editor.putString(KEY_UID, uid);
			editor.putString(KEY_ACCESS_TOKEN, accessToken);
			// A null expiry leaves any earlier stored expires_in in place, since nothing removes
			// that key.
			if (expiresIn != null) {
				editor.putString(KEY_EXPIRES_IN, expiresIn);
			}
			editor.commit();
		}
	}

	/**
	 * Returns null for an invalid type. Otherwise it returns a map holding all four keys, where
	 * missing values come back as empty strings.
	 */
	public static Map<String, String> getLoginInfo(Context context, int type) {
		Map<String, String> loginInfoMap = null;
		if (OpenAPI.isValidType(type)) {
			SharedPreferences sp = context.getSharedPreferences(autoLoginPrefNames[type], Context.MODE_APPEND);
			String userId = sp.getString(KEY_USER_ID, "");
			String uid = sp.getString(KEY_UID, "");
			String accessToken = sp.getString(KEY_ACCESS_TOKEN, "");
			String expiresIn = sp.getString(KEY_EXPIRES_IN, "");

			loginInfoMap = new HashMap<String, String>();
			loginInfoMap.put(KEY_USER_ID, userId);
			loginInfoMap.put(KEY_UID, uid);
			loginInfoMap.put(KEY_ACCESS_TOKEN, accessToken);
			loginInfoMap.put(KEY_EXPIRES_IN, expiresIn);
		}
		return loginInfoMap;
	}

}
