/*
 * Supplies the row type for ordinary city list items. The layout resource id is also returned as
 * the view type, and holders are CityItemHolder instances built with that id.
 */
package app.city;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.city.OpenCityActivity;

import app.city.model.BaseViewHolder;
import app.city.model.CityListAdapter;

public class ListItemFactory implements CityListAdapter.ItemFactory {
    public final OpenCityActivity activity;

    public ListItemFactory(OpenCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The inner-class creation syntax ties each holder to this activity instance. Passing
        // getViewType keeps the inflated layout equal to the reported type.
        return activity.new CityItemHolder(inflater, parent, getViewType());
    }

    @Override
    public int getViewType() {
        return R.layout.home_city_list_item;
    }
}
