/*
 * Restart step of a locate cycle, posted 10 s after startLocating. It unregisters and mutes the
 * current callback, or obtains a manager when none is held, then registers a fresh callback with
 * the same request settings. It leaves the locating flag and the 20 s fallback untouched.
 */
package app.local;

import com.amap.api.location.LocationManagerProxy;
import com.norbeza.zhoumo.ZhoumoApp;

public class StartLocateTask implements Runnable {
    private final LocationHelper locationHelper;

    public StartLocateTask(LocationHelper locationHelper) {
        this.locationHelper = locationHelper;
    }

    @Override
    public void run() {
        if (locationHelper.locationManager != null) {
            locationHelper.locationManager.removeUpdates(locationHelper.locationListener);
            // Muting the old callback keeps fixes already queued for it from reaching
            // onLocationUpdated.
            locationHelper.locationListener.setIgnoreUpdates(true);
        } else {
            locationHelper.locationManager = LocationManagerProxy.getInstance(ZhoumoApp.getInstance());
        }
        locationHelper.locationListener = locationHelper.new LocationCallback();
        locationHelper.locationManager.requestLocationData("lbs", LocationHelper.MIN_UPDATE_INTERVAL, 100, locationHelper.locationListener);
    }
}
