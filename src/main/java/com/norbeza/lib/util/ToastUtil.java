/*
 * Convenience overloads that all end in the CharSequence-and-duration version, which builds and
 * shows a Toast. Resource-id variants resolve their text through the context, varargs variants run
 * String.format first, and LENGTH_SHORT is the default duration.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context context, int resId){
		// getText keeps any styling in the string resource, unlike the getString call used by the
		// formatting variants.
		showToast(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
	}
	public static void showToast(Context context, int resId, int duration){
		showToast(context, context.getResources().getText(resId), duration);
	}
	public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
	}

    public static void showToast(Context context, CharSequence text, int duration)
    {
        Toast.makeText(context, text, duration).show();
    }
	
	/**
	 * Java prefers non-varargs overloads, so a single int after resId binds to the duration
	 * version above and is never taken here as a format argument.
	 */
	public static void showToast(Context context, int resId, Object... args){
		showToast(context, String.format(context.getResources().getString(resId), args), Toast.LENGTH_SHORT);
	}
	
	public static void showToast(Context context, String format, Object... args){
		showToast(context, String.format(format, args), Toast.LENGTH_SHORT);
	}
	
	public static void showToast(Context context, int resId, int duration, Object... args){
		showToast(context, String.format(context.getResources().getString(resId), args), duration);
	}
	
	public static void showToast(Context context, String format, int duration, Object... args){
		showToast(context, String.format(format, args), duration);
	}

	public static void show(Context context, CharSequence text){
		showToast(context, text);
	}

	public static void showRes(Context context, int resId){
		showToast(context, resId);
	}
}
