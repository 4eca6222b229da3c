/*
 * When run, asks LocationHelper to request location permission from the fragment's activity and
 * passes the reload flag through unchanged.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.ui.fragment.WeekFragment;

import app.local.LocationHelper;

public class CityRefreshRunnable implements Runnable {

    public final WeekFragment fragment;
    /**
     * Forwarded as-is to requestLocationPermission.
     */
    public final boolean reload;

    public CityRefreshRunnable(WeekFragment fragment, boolean reload) {
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public void run() {
        LocationHelper.getInstance().requestLocationPermission(fragment.getActivity(), reload);
    }
}
