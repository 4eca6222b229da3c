package app.city;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.city.OpenCityActivity;

import app.city.model.BaseViewHolder;
import app.city.model.CityListAdapter;

public class GridItemFactory implements CityListAdapter.ItemFactory {
    public final OpenCityActivity activity;

    public GridItemFactory(OpenCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // CityGridHolder is an inner class of OpenCityActivity, so the activity instance is needed
        // to construct it.
        return activity.new CityGridHolder(inflater, parent, getViewType());
    }

    @Override
    public int getViewType() {
        // The layout id doubles as the view type, so every factory must return a distinct layout.
        return R.layout.home_city_item_gridview;
    }
}
