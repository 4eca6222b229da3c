/*
 * Loads one custom typeface from assets into a lazily created singleton, then walks a view tree
 * and sets it on every TextView found, including subclasses. Recursion goes through each ViewGroup
 * except NumberPicker. Each TextView also gets the given padding added to its own.
 */
package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

public class FontUtil {

    private static FontUtil instance;
    public Typeface typeface;
    public static final boolean DEBUG_ENABLED = true;

    public static FontUtil getInstance(Context context) {
        // The first caller's context loads the font; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new FontUtil(context);
        }
        return instance;
    }

    private FontUtil(Context context) {
        if (isFontEnabled()) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/myfont.TTF");
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public static boolean isFontEnabled() {
        return true;
    }

    public static void applyFont(Activity context) {
        // Starts from the decor view so the whole window is covered; finishing activities are
        // skipped.
        if(context != null && !context.isFinishing())
            applyFont(context, context.getWindow().getDecorView());
    }

    public static void applyFont(Context context, View root) {
        applyFont(context, root, 0, 0, 0, 0);
    }

    public static void applyFont(Context context, View root, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (root != null) {
            // A NumberPicker's children are not visited, so its own text keeps its font.
            if (root instanceof ViewGroup && !(root instanceof NumberPicker)) {
                ViewGroup parent = (ViewGroup) root;
                int vgCount = parent.getChildCount();
                for (int i = 0; i < vgCount; i++) {
                    applyFont(context, parent.getChildAt(i), paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            } else if(root instanceof TextView){
                ((TextView)root).setTypeface(getInstance(context).getTypeface());
                // Padding is added, not set: an existing left padding of 8 plus 4 gives 12, and a
                // second pass over the same tree gives 16.
                root.setPadding(root.getPaddingLeft()+paddingLeft, root.getPaddingTop()+paddingTop,
                        root.getPaddingRight()+paddingRight, root.getPaddingBottom()+paddingBottom);
            }
        }
    }
}
