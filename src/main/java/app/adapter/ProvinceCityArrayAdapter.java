/*
 * Wheel adapter over a fixed array that draws each entry with the province/city item layout,
 * showing its text in the area_name view.
 */
package app.adapter;

import android.content.Context;

import com.norbeza.lib.widget.wheel.WheelArrayAdapter;

import com.norbeza.zhoumo.R;

public class ProvinceCityArrayAdapter<T> extends WheelArrayAdapter<T> {

    public ProvinceCityArrayAdapter(Context mContext, T[] data) {
        super(mContext, data);
        setItemLayout(R.layout.item_province_city_area);
        setItemTextId(R.id.area_name);
    }
}
