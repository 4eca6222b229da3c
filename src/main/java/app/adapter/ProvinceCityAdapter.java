/*
 * Feeds a text wheel with area names from a list of ProvinceCityArea, each drawn in
 * item_province_city_area with the name in area_name.
 */
package app.adapter;

import android.content.Context;

import com.norbeza.lib.widget.wheel.BaseTextWheelAdapter;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ProvinceCityArea;

import java.util.List;

/**
 * 功能描述:省市市县联动滚轮的抽象数据适配器
 */
public class ProvinceCityAdapter extends BaseTextWheelAdapter {

    public List<ProvinceCityArea> cities;
    public String defaultText;

    public ProvinceCityAdapter(Context context, List<ProvinceCityArea> cities, String defaultText) {
        super(context);
        this.defaultText = defaultText;
        this.cities = cities;
        setItemResource(R.layout.item_province_city_area);
        setItemTextResource(R.id.area_name);
    }

    @Override
    public CharSequence getItemText(int index) {
        // An empty list yields defaultText for any index, while an index outside a non-empty list
        // yields null.
        if (cities.size() == 0) {
            return defaultText;
        }

        if (index >= 0 && index < cities.size()) {
            ProvinceCityArea item = cities.get(index);

            return item.getName();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (cities == null) {
            return 0;
        }

        return cities.size();
    }

}
