/*
 * Timeout and fallback task of LocationHelper. If no live location has arrived, it stops locating
 * and posts a location-change event carrying the cached location, otherwise the cached city,
 * otherwise an error message under err_msg.
 */
package app.local;

import android.location.Location;

import com.norbeza.zhoumo.data.City;

import app.event.BusEvent;
import app.event.EventBus;

public class LocateRunnable implements Runnable {

    private final LocationHelper locationHelper;

    public LocateRunnable(LocationHelper locationHelper) {

        this.locationHelper = locationHelper;
    }

    @Override
    public void run() {

        // A live fix already exists, so there is nothing to fall back to and no event is posted.
        if (locationHelper.currentLocation != null) {
            return;
        }

        // Stopping first cancels the pending restart task and any other scheduled run of this
        // task.
        locationHelper.stopLocating();
        BusEvent event = new BusEvent();
        event.name = LocationHelper.ACTION_LOCATION_CHANGED;
        Location location = LocationHelper.getCachedLocation();
        if (location != null) {
            locationHelper.currentLocation = location;
            event.payload = location;
        } else {
            City city = LocationHelper.getCachedCity();
            if (city != null) {
                locationHelper.currentCity = city;
                event.payload = city;
            }else{
                event.putExtra("err_msg", "定位失败");
            }
        }
        // Posted in every branch, so listeners always get an answer, with a null payload when
        // neither cache holds data.
        EventBus.getInstance().post(event);
    }
}
