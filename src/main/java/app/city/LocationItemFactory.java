/*
 * Builds the location row shown in the city list. The layout id is also returned as its view type,
 * and the holder is the activity's NotifyHolder.
 */
package app.city;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.city.OpenCityActivity;

import app.city.model.BaseViewHolder;
import app.city.model.CityListAdapter;

public class LocationItemFactory implements CityListAdapter.ItemFactory{
    public final OpenCityActivity activity;

    public LocationItemFactory(OpenCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing getViewType here keeps the holder's layout the same as the type the adapter is
        // given, so rows of this type reuse matching views.
        return activity.new NotifyHolder(inflater, parent, getViewType());
    }

    @Override
    public int getViewType() {
        return R.layout.home_city_item_location;
    }
}
