/*
 * Records the app's version name in the app-version preferences so callers can compare it with the
 * installed version. The current version comes from the package manager, and saveCurrentVersion
 * stores it for later comparison with a synchronous commit.
 */
package com.norbeza.zhoumo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class ChangeLogHelper {
	
	static final String PREFS_NAME = "app-version";
	static final String KEY_APP_VERSION = "app_version";
	
	/**
	 * 判断版本是否变更。
	 * @return 版本号未变更返回true, 否则返回false
	 */
	public static boolean isVersionChanged(Context context) {
		String svn = getSavedVersion(context);
		String cvn = getCurrentVersion(context);
		// True only when a version was saved and it equals the installed one. Before the first
		// save the stored value is null, so this returns false.
		return cvn.equals(svn);
	}
	
	/**
	 * 获取已保存的版本号
	 */
	public static String getSavedVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_APP_VERSION, null);
	}
	
	
	/**
	 * 保存版本号
	 */
	public static void saveCurrentVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_APP_VERSION, getCurrentVersion(context));
		editor.commit();
	}
	
	/**
	 * 获取当前版本号
	 */
	public static String getCurrentVersion(Context context) {
		final PackageManager pm = context.getPackageManager();
        if (pm != null) {
        	try {
				return pm.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }
        // Falls back to an empty string when the package manager is missing or the package lookup
        // fails.
        return "";
	}
	
}
