/*
 * Counterpart of FontScaleListener for ScreenScale. When the configuration changes with a positive
 * font scale, it stores the application's current scaled density so later applyScale calls keep
 * the user's font ratio.
 */
package app.common.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public final class ScaledDensityListener implements ComponentCallbacks {

    public final Application application;

    public ScaledDensityListener(final Application application) {
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if ((null != newConfig) && (newConfig.fontScale > 0.0F)) {
            ScreenScale.setScaledDensity(this.application.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    @Override
    public void onLowMemory() {
    }

}
