/*
 * Remembers the contact details a user last entered (mobile, QQ, WeChat) in the user-contacts
 * preferences and prefills a contact form from them. getContact reads a saved value and, for the
 * mobile key only, falls back to the logged-in user's mobile. fillContactInput checks the three
 * keys in that order, then selects the matching radio button and fills in the text.
 */
package com.norbeza.zhoumo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.session.UserSession;

public class ContactsHelper {

	public static final String PREFS_NAME = "user-contacts";
	
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_QQ = "qq";
	public static final String KEY_WEIXIN = "weixin";

	
	public static String getContact(Context context,String key) {
		if (context==null || key==null) return null;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String value = settings.getString(key, null);
		// Only the mobile key has a session fallback; QQ and WeChat return null when nothing was
		// saved.
		if (KEY_MOBILE.equals(key) && value==null) {
			UserSession session = UserSession.getInstance();
			if (session.isLoggedIn()) {
				value = session.getUser().getMobile();
			}
		}
		return value;
	}
	
	public static void saveContact(Context context, String key,String value) {
		if (context == null || key == null) return;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}
	
	public static void clearContacts(Context context) {
		if (context==null) return;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		// Putting null removes the key, so afterwards getContact for mobile falls back to the
		// session user again.
		editor.putString(KEY_MOBILE, null);
		editor.putString(KEY_QQ, null);
		editor.putString(KEY_WEIXIN, null);
		editor.apply();
	}
	

	/**
	 * 填充用户上次填写的联系方式
	 */
	public static String fillContactInput(Context context,EditText editText,RadioGroup radioGroup) {
		// Returns the key whose value was filled. It returns the mobile key when the arguments are
		// null or nothing is saved, and in that case leaves the views untouched. A logged-in user
		// with a mobile number always lands on the phone option, because mobile is checked first.
		if (context == null || editText == null || radioGroup == null) return KEY_MOBILE;
		String contact = KEY_MOBILE;
		String value = getContact(context,KEY_MOBILE);
		if (value != null) {
			radioGroup.check(R.id.rbt_phone);
			editText.setText(value);
			return contact;
		}
		contact = KEY_QQ;
		value = getContact(context,KEY_QQ);
		if (value != null) {
			radioGroup.check(R.id.rbt_qq);
			editText.setText(value);
			return contact;
		}
		contact = KEY_WEIXIN;
		value = getContact(context,KEY_WEIXIN);
		if (value != null) {
			radioGroup.check(R.id.rbt_wechat);
			editText.setText(value);
			return contact;
		}
		return KEY_MOBILE;
	}
	
}
