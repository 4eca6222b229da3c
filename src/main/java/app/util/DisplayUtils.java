/*
 * Converts dp and sp to whole pixels using the display metrics, rounding to the nearest pixel, and
 * reads the screen width and system bar sizes. The several dp method names all end in
 * dpToPxWithMetrics.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Conversions between dp, sp and pixels, and screen and system-bar sizes.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return dpToPxWithMetrics(context.getResources().getDisplayMetrics(), dp);
    }

    public static int dpToPxWithMetrics(DisplayMetrics metrics, float dp) {
        // Example: at density 2.75, 10 dp is 27.5 px, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidth(context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return dimenPx(context, "navigation_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** The status bar height in dp. */
    public static float getStatusBarHeightDp(Context context) {
        // Pixels divided by density, e.g. 72 px at density 3 gives 24 dp; 0 when the resource is
        // absent.
        return dimenPx(context, "status_bar_height") / context.getResources().getDisplayMetrics().density;
    }

    private static int dimenPx(Context context, String name) {
        Resources res = context.getResources();
        // Looks the dimen up by name in the framework package; id 0 means it does not exist, so 0
        // px is returned instead of throwing.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
