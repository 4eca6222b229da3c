/*
 * Keeps DensityAdapter.scaledDensity in step with the user's font size. On a configuration change
 * with a positive font scale, it copies the application's current scaled density, which later
 * adaptScreen calls use for the font ratio.
 */
package app.common.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public final class FontScaleListener implements ComponentCallbacks {

    public final Application app;

    public FontScaleListener(Application application) {
        super();
        app = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != newConfig && newConfig.fontScale > 0.0f) {
            DensityAdapter.setScaledDensity(app.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    @Override
    public void onLowMemory() {
    }

}
