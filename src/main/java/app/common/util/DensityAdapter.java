/*
 * Rescales display density so that 360 dp spans the screen width. adaptScreen caches the system
 * densities on its first call and registers FontScaleListener to keep the scaled density current.
 * It then writes the adapted values into both the application's and the activity's DisplayMetrics.
 */
package app.common.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

public class DensityAdapter {

    public static float density;

    public static float scaledDensity;

    public static float setScaledDensity(float scaledDensity) {
        return DensityAdapter.scaledDensity = scaledDensity;
    }

    public static void adaptScreen(Activity activity, Application application) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // The originals are read only once, before this method overwrites them below.
        if (density == 0.0f) {
            density = metrics.density;
            scaledDensity = metrics.scaledDensity;
            application.registerComponentCallbacks(new FontScaleListener(application));
        }

        // Example: a screen 1080 pixels wide gives density 3.0 and densityDpi 480, and a system
        // scaled/density ratio of 1.15 gives a scaled density of 3.45, which keeps the user's font
        // scale.
        float adaptedDensity = (float) metrics.widthPixels / 360;
        float adaptedScaledDensity = adaptedDensity * (scaledDensity / density);
        int adaptedDensityDpi = (int) (160.0f * adaptedDensity);
        metrics.density = adaptedDensity;
        metrics.scaledDensity = adaptedScaledDensity;
        metrics.densityDpi = adaptedDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = adaptedDensity;
        activityDisplayMetrics.scaledDensity = adaptedScaledDensity;
        activityDisplayMetrics.densityDpi = adaptedDensityDpi;
    }

}
