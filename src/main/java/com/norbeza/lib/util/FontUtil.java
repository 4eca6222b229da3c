/*
 * Applies one custom typeface, loaded once from the app's assets into a lazily created singleton,
 * to text views. The views are found by id, passed in directly, or found by walking a view tree.
 * Every public apply method returns at once while isFontDisabled is true. With
 * CUSTOM_FONT_DISABLED fixed at true, the typeface is never loaded, getTypeface returns null and
 * no view is changed. The Legacy methods only reorder their arguments and delegate.
 */
package com.norbeza.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FontUtil {
    private static FontUtil instance;
    Typeface typeface;

    /**
     * A compile-time constant that isFontDisabled always returns. When it is false, the
     * constructor loads fonts/myfont.TTF, which must then exist in the assets.
     */
    public final static boolean CUSTOM_FONT_DISABLED = true;

    /**
     * The first caller's context loads the typeface and is kept in appContext. Later calls return
     * the same instance and ignore their context, so the first call should pass an application
     * context rather than an activity.
     */
    public static FontUtil getInstance(Context appC) {
        if (instance == null) {
            instance = new FontUtil(appC);
            appContext = appC;
        }
        return instance;
    }

    private FontUtil(Context appC) {
        if (!isFontDisabled())
            typeface = Typeface
                .createFromAsset(appC.getAssets(), "fonts/myfont.TTF");
    }

    static Context appContext;

    public Typeface getTypeface() {
        return typeface;
    }

    public static boolean isFontDisabled() {
        return CUSTOM_FONT_DISABLED;
    }

    /**
     * 设置Activity里的textview的文字字体
     *
     * @param idArray textviewIdArray
     * @param v
     * @deprecated
     */
    @Deprecated
    public static void applyTypefaceToActivityLegacy(int[] idArray, Activity v) {
        applyTypefaceToActivityIds(v, idArray);
    }

    /**
     * 设置Activity里的textview的文字字体
     *
     * @param v
     * @param idArray textviewIdArray
     */
    public static void applyTypefaceToActivityIds(Activity v, int[] idArray) {
        if (isFontDisabled())
            return;
        if (v == null)
            return;

        // Each id must resolve to a TextView in the activity. A missing id gives null and fails at
        // setTypeface, another view type fails the cast, and a null idArray throws as well.
        for (int id : idArray) {
            TextView nf = (TextView) v.findViewById(id);
            nf.setTypeface(FontUtil.getInstance(v).getTypeface());
        }
    }

    /**
     * 设置View里的textview的文字字体
     *
     * @param idArray textviewIdArray
     * @param v
     * @deprecated
     */
    @Deprecated
    public static void applyTypefaceToViewIdsLegacy(int[] idArray, View v, Context context) {
        applyTypefaceToViewIds(context, v, idArray);
    }

    /**
     * 设置View里的textview的文字字体
     *
     * @param idArray textviewIdArray
     * @param v
     */
    public static void applyTypefaceToViewIds(Context context, View v, int[] idArray) {
        if (isFontDisabled())
            return;
        if (context == null)
            return;
        if (v == null)
            return;
        for (int id : idArray) {
            TextView nf = (TextView) v.findViewById(id);
            nf.setTypeface(FontUtil.getInstance(context).getTypeface());
        }
    }

    /**
     * @param context 传入Activity或者Application的Context
     * @param v
     * @deprecated
     */
    @Deprecated
    public static void applyTypefaceToTextViewLegacy(TextView v, Context context) {
        applyTypeface(context, v);
    }

    public static void applyTypeface(Context context, TextView v) {
        if (isFontDisabled())
            return;
        if (context == null)
            return;
        if (v == null)
            return;
        v.setTypeface(FontUtil.getInstance(context).getTypeface());
    }

    public static void applyTypefaceToTextViews(Context context, TextView... views) {
        if (isFontDisabled())
            return;
        if (context == null)
            return;
        if (views == null)
            return;
        // Null entries in views are skipped by the null check inside applyTypeface.
        for (TextView view : views) {
            applyTypeface(context, view);
        }
    }

    public static void applyTypefaceToRadioGroup(Context context, RadioGroup rg) {
        if (isFontDisabled())
            return;
        if (context == null)
            return;
        if (rg == null)
            return;

        int count = rg.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = rg.getChildAt(i);
            // CompoundButton extends TextView, so radio buttons get the typeface directly, while
            // nested layouts inside the group are walked recursively.
            if (v instanceof CompoundButton)
                ((CompoundButton) v).setTypeface(FontUtil.getInstance(context).getTypeface());
            else if (v instanceof ViewGroup)
                applyTypefaceToViewGroup(context, (ViewGroup) v);
        }

    }

    public static void applyTypefaceToViewGroup(Context context,
                                                ViewGroup parent) {
        if (isFontDisabled())
            return;
        if (context == null)
            return;
        if (parent == null)
            return;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);
            // Recursion goes depth-first through every nested ViewGroup, so one call covers a
            // whole layout.
            if (v instanceof TextView)
                applyTypeface(context, (TextView) v);
            else if (v instanceof ViewGroup)
                applyTypefaceToViewGroup(context, (ViewGroup) v);

        }
    }

    /**
     * Applies the typeface to v, or to every TextView under it when v is a ViewGroup.
     */
    public static void applyFont(Context context, View v) {
        // A null or non-text view matches neither branch and nothing happens; the disabled check
        // is done in the delegates.
        if (v instanceof TextView)
            applyTypeface(context, (TextView) v);
        else if (v instanceof ViewGroup)
            applyTypefaceToViewGroup(context, (ViewGroup) v);
    }

}
