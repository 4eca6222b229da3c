/*
 * Supplies typeface handling through a lazily created shared instance whose getDefaultTypeface
 * returns the platform default, while applyTypeface forwards to applyTypefacePadding with all four
 * padding values set to zero.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

public class FontManager {

    public final static boolean DEBUG = false;

    public static FontManager instance;
    public Typeface typeface;

    public FontManager(Context context) {
    }

    public static FontManager getInstance(Context context) {
        // The context matters only on the first call; later calls return the same object whatever
        // context they pass.
        if (instance == null) instance = new FontManager(context);
        return instance;
    }

    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    public static void initActivity(final Activity activity) {
    }

    public static void applyTypeface(Context context, View v) {
        applyTypefacePadding(context, v, 0, 0, 0, 0);
    }

    public static void applyTypefacePadding(Context context, View v, int px, int py, int incrMPX, int incrMPY) {
    }

}
