/*
 * Runs on the UI thread after CityLocationHandler posts it, and shows the week fragment's
 * switch-city dialog for the newly located city.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.City;

public class CitySelectRunnable implements Runnable {

    public final CityLocationHandler handler;
    public final City city;

    public CitySelectRunnable(CityLocationHandler handler, City city) {
        this.handler = handler;
        this.city = city;
    }

    @Override
    public void run() {
        // Reaches the fragment through the posting handler.
        handler.fragment.showSwitchCityDialog(city);
    }
}
