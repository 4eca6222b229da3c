/*
 * Records, per user id and account type, whether a third-party account is bound. The records are
 * boolean flags in the BIND_INFO preferences file of the application context, set after login,
 * read back by isBound and wiped together by clearBindInfo.
 */
package com.norbeza.zhoumo.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norbeza.zhoumo.ZhoumoApp;

public class BindInfoKeeper {

	/**
	 * Indexed by type, and the key is the entry plus the uid, so type 0 and uid 42 give
	 * "bind_qq42". Only types 0 and 1 have an entry.
	 */
	public static final String[] bindTypes = {"bind_qq", "bind_sina"};
	private static final String prefName = "BIND_INFO";

	public static void setBound(long uid, int type) {
		Context context = ZhoumoApp.getInstance();
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_APPEND);
		Editor editor;
		editor = pref.edit();
		try {
			// A type outside 0..1, such as 3 or -1, throws here and is swallowed, so commit saves
			// nothing new.
			editor.putBoolean(bindTypes[type] + uid, true);
		} catch (Exception e) {
		}
		editor.commit();
	}
	
	/**
	 * Writes the same key and value as setBound.
	 */
	public static void setBoundRecord(long uid, int type) {
		Context context = ZhoumoApp.getInstance();
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_APPEND);
		Editor editor;
		editor = pref.edit();
		try {
			editor.putBoolean(bindTypes[type] + uid, true);
		} catch (Exception e) {
		}
		editor.commit();
	}

	public static boolean isBound(long uid, int type) {
		boolean bind = false;
		Context context = ZhoumoApp.getInstance();
		SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_APPEND);
		try {
			// An unset key and an out-of-range type both yield false.
			bind = sp.getBoolean(bindTypes[type] + uid, false);
		} catch (Exception e) {
		}
		return bind;
	}
	
	public static void clearBindInfo() {
		Context context = ZhoumoApp.getInstance();
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_APPEND);
		Editor editor;
		editor = pref.edit();
		// Drops the flags for every user and type at once.
		editor.clear();
		editor.commit();
	}
}
