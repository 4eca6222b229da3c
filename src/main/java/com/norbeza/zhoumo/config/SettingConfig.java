/*
 * Caches two user switches, image downloads on mobile networks and receiving private messages, in
 * static fields backed by the settings SharedPreferences file. Getters load both values from
 * preferences on first use and default to true when a key is absent. Setters write the preference
 * synchronously and then update the cache.
 */
package com.norbeza.zhoumo.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingConfig {

	private static boolean loaded = false;

	private static boolean mobileNetDownloadImage;
	private static boolean receiveMessage;

	public static final String PREFS_NAME = "settings";
	public static final String KEY_MOBILE_NET_DOWNLOAD_IMAGE = "MOBILE_NET_DOWNLOAD_IMAGE";
	public static final String KEY_RECEIVE_MESSAGE = "RECEIVE_MESSAGE";

	/**
	 * Reads preferences only on the first call. Later calls return the cached fields, which the
	 * setters below keep up to date.
	 */
	public static void loadSettings(Context context) {
		// A setter called before the first load does not set loaded, so the first getter still
		// reads the file, which by then holds the committed value.
		if (!loaded) {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
			mobileNetDownloadImage = settings.getBoolean(KEY_MOBILE_NET_DOWNLOAD_IMAGE, true);
			receiveMessage = settings.getBoolean(KEY_RECEIVE_MESSAGE, true);
		}
		loaded = true;
	}
	
	/**
	 * 是否允许在手机网络下载下载图片
	 */
	public static boolean isMobileNetDownloadImage(Context context) {
		loadSettings(context);
		return mobileNetDownloadImage;
	}
	
	/**
	 * 是否允许接收私信
	 */
	public static boolean isReceiveMessage(Context context) {
		loadSettings(context);
		return receiveMessage;
	}
	
	/**
	 * 手机网络下是否允许下载图片
	 */
	public static boolean setMobileNetDownloadImage(Context context,boolean isAllow) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_MOBILE_NET_DOWNLOAD_IMAGE, isAllow);
		// commit writes synchronously and reports success, but the cached field below is updated
		// even when it returns false, so getters reflect isAllow either way.
		boolean committed = editor.commit();
		mobileNetDownloadImage = isAllow;
		return committed; 
	}
	
	/**
	 * 是否允许接收私信
	 */
	public static boolean setReceiveMessage(Context context,boolean isAllow) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_RECEIVE_MESSAGE, isAllow);
		// As in the other setter, the cache follows isAllow whatever commit returns.
		boolean committed = editor.commit();
		receiveMessage = isAllow;
		return committed; 
	}
	

}
