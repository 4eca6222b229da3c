/*
 * Click handler that makes a fixed City the current city and has the week fragment reset for it;
 * clicks are ignored once the fragment is no longer added.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

import app.local.LocationHelper;

public class CitySelectClickListener implements View.OnClickListener {

    public final WeekFragment fragment;
    public final City city;

    public CitySelectClickListener(WeekFragment fragment, City city) {
        this.fragment = fragment;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isAdded()) {
            return;
        }
        LocationHelper.getInstance().setCurrentCity(city);
        fragment.resetCity();
    }
}
