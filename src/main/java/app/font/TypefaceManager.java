/*
 * Gives access to one lazily created shared instance and the platform default typeface. applyFont
 * forwards to applyFontWithPadding with all four padding values set to zero.
 */
package app.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

public class TypefaceManager {

    public Typeface typeface;

    public static final boolean DEBUG = false;

    public static TypefaceManager instance;

    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Builds the instance on the first call and returns it on later calls; the context passed on
     * those later calls is not used.
     */
    public static TypefaceManager getInstance(Context context) {
        if (null == instance) {
            return instance = new TypefaceManager(context);
        }
        return instance;
    }

    public TypefaceManager(Context context) {
    }

    public static void initActivity(Activity activity) {
    }

    public static void applyFont(Context context, View root) {
        applyFontWithPadding(context, root, 0, 0, 0, 0);
    }

    public static void applyFontWithPadding(Context context, View root, int left, int top, int right, int bottom) {
    }
}
