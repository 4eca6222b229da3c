/*
 * Reacts to LOCATION_NOTIFICATION bus events by clearing FilterHelper.initialized and calling
 * FilterHelper.init. This happens only when the event carries a payload, the app instance exists
 * and LocationHelper reports that the location changed.
 */
package app.local;

import com.norbeza.zhoumo.ZhoumoApp;

import app.event.BusEvent;
import app.event.EventListener;

/**
 * Location Event Listener
 */
public final class LocationEventListener implements EventListener {
    @Override
    public void onEvent(BusEvent evt) {
        if ("LOCATION_NOTIFICATION".equals(evt.name)) {
            ZhoumoApp app = ZhoumoApp.getInstance();
            if (evt.payload == null || app == null)
                return;
            if (!LocationHelper.getInstance().hasLocationChanged())
                return;
            FilterHelper.initialized = false;
            FilterHelper.init();
        }
    }
}
