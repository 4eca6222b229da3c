/*
 * Click handler for one city cell in the grid adapter. A click hands that city back through
 * OpenCityActivity.returnCity, and only the adapter's activity field is read.
 */
package app.city;

import android.view.View;

import com.norbeza.zhoumo.city.OpenCityActivity;
import com.norbeza.zhoumo.data.City;

public class CityItemClickListener implements View.OnClickListener {
    public final OpenCityActivity.CityGridAdapter outer;
    public final City city;

    public CityItemClickListener(OpenCityActivity.CityGridAdapter outer,
                                 City city) {
        this.outer = outer;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        OpenCityActivity.returnCity(outer.activity, city);
    }
}
