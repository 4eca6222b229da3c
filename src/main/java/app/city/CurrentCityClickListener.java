/*
 * Click handler bound to a city item holder. A click returns its city through
 * OpenCityActivity.returnCity with the holder's activity, as the grid cell listener does.
 */
package app.city;

import android.view.View;

import com.norbeza.zhoumo.city.OpenCityActivity;
import com.norbeza.zhoumo.data.City;

public class CurrentCityClickListener implements View.OnClickListener{
    public final OpenCityActivity.CityItemHolder outer;
    public final City city;

    public CurrentCityClickListener(OpenCityActivity.CityItemHolder outer, City city) {
        this.outer = outer;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        OpenCityActivity.returnCity(outer.activity, city);
    }
}
