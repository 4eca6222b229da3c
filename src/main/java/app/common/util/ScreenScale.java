/*
 * Scales activity density to a 360 by 667 dp design, by width or by height. init must run first:
 * it stores the application's DisplayMetrics, caches the original densities once and registers
 * ScaledDensityListener. applyScale then reads those values and rewrites only the activity's
 * metrics, and adaptActivity and adaptWidth forward to it.
 */
package app.common.util;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ScreenScale {

    public static float density;

    public static float scaledDensity;

    public static DisplayMetrics metrics;

    public static float setScaledDensity(final float scaledDensity) {
        return ScreenScale.scaledDensity = scaledDensity;
    }

    public static void adaptActivity(final Activity activity, final String adaptType) {
        ScreenScale.applyScale(activity, adaptType);
    }

    public static void init(@NonNull final Application application) {
        metrics = application.getResources().getDisplayMetrics();
        if (ScreenScale.density == 0.0F) {
            ScreenScale.density = metrics.density;
            ScreenScale.scaledDensity = metrics.scaledDensity;
            application.registerComponentCallbacks(new ScaledDensityListener(application));
        }
    }

    /**
     * Adapt activity by screen width
     *
     * @param activity target activity
     */
    public static void adaptWidth(final Activity activity) {
        ScreenScale.applyScale(activity, "width");
    }

    public static void applyScale(@Nullable final Activity activity, final String adaptType) {
        final float GIVEN_WIDTH_PIXEL = 360.0F;
        final float GIVEN_HEIGHT_PIXEL = 667.0F;
        float adaptedDensity = 0.0F;
        try {
            final Double pixel;
            // Only "height" selects the height ratio; any other value, such as "width", uses the
            // width, and a null type throws.
            if (adaptType.equals("height")) {
                pixel = MathUtils.divide(ScreenScale.metrics.heightPixels, GIVEN_HEIGHT_PIXEL);
            } else {
                pixel = MathUtils.divide(ScreenScale.metrics.widthPixels, GIVEN_WIDTH_PIXEL);
            }
            // Rounds to two decimals with US symbols so the decimal separator is always a dot and
            // parseFloat accepts it on any locale. Example: a screen 2340 pixels high gives about
            // 3.508, formatted as "3.51".
            final DecimalFormat formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            adaptedDensity = Float.parseFloat(formatter.format(pixel));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Keeps the user's font ratio: with originals 3.45 and 3.0 and an adapted density of 3.0,
        // the scaled density is 3.45.
        final float scaledDensity = (ScreenScale.scaledDensity / ScreenScale.density) * adaptedDensity;
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = adaptedDensity;
        activityDisplayMetrics.scaledDensity = scaledDensity;
        activityDisplayMetrics.densityDpi = (int) (160.0F * adaptedDensity);
    }
}
