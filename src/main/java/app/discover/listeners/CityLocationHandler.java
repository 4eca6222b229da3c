/*
 * Decides which city the weekly screen uses, based on a location lookup response. It parses the
 * returned city, saves it as the last located city when the response marks it as coordinate-based,
 * then compares it with the city saved earlier. If no city was saved before, it picks the parsed,
 * cached or default city and applies it directly. Otherwise it may post a CitySelectRunnable to
 * the UI thread so the fragment can offer to switch.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

import org.json.JSONException;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class CityLocationHandler implements ResponseHandler {

    public final WeekFragment fragment;

    public CityLocationHandler(WeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Responses that arrive after the fragment has left its activity are dropped, since the
        // code below uses the activity.
        if (!fragment.isAdded()) {
            return;
        }
        // Read before saveLastCity below, so it holds the city saved by an earlier response, not
        // by this one.
        City lastCity = LocationHelper.getSavedCity();
        City city = null;
        if (!response.hasError()) {
            try {
                City parsedCity = new City();
                String cityName = response.jsonObject.getString("city");
                parsedCity.setId(response.jsonObject.getLong("city_id"));
                parsedCity.setName(cityName);
                // Only a value of exactly 1 saves the city; a missing field reads as 0.
                if (response.jsonObject.optInt("is_lonlat") == 1) {
                    LocationHelper.saveLastCity(parsedCity);
                }
                city = parsedCity;
            } catch (JSONException ignore) {
            }
        }
        City activeCity = LocationHelper.getCachedCity();
        // No saved city means this is the first location result, so a city is applied without
        // asking, falling back from parsed to cached to default.
        if (lastCity == null) {
            if (city == null) {
                city = LocationHelper.getCachedCity();
                if (city == null) {
                    city = LocationHelper.getDefaultCity();
                }
            }
            LocationHelper.getInstance().setPendingCity(city);
            LocationHelper.getInstance().setCurrentCity(city);
            fragment.resetCity();
        } else {
            if (activeCity == null) {
                activeCity = LocationHelper.getDefaultCity();
            }
            // Example: saved city 5, active city 3 and parsed city 7 lead to the dialog; a parsed
            // city of 3 or 5 returns silently.
            if (city == null) {
                return;
            }
            if (activeCity.getId() == city.getId()) {
                return;
            }
            if (lastCity.getId() == city.getId()) {
                return;
            }
            // Guards getActivity(), which returns null once the fragment is detached.
            if (fragment.isAdded())
            {
                fragment.getActivity().runOnUiThread(new CitySelectRunnable(this, city));
            }
        }
    }
}
