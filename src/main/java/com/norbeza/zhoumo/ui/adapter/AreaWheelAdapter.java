package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;

import com.norbeza.lib.widget.wheel.BaseTextWheelAdapter;
import com.norbeza.zhoumo.data.ProvinceCityArea;

import java.util.List;

/**
 * Wheel of provinces, cities or districts (confirm order's address picker), shown by name. An
 * empty list shows emptyText, the parent area's name.
 */
public class AreaWheelAdapter extends BaseTextWheelAdapter {

    public List<ProvinceCityArea> areas;
    public String emptyText;

    public AreaWheelAdapter(Context context, List<ProvinceCityArea> areas, String emptyText) {
        super(context);
        this.areas = areas;
        this.emptyText = emptyText;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (areas == null || areas.size() == 0) {
            return emptyText;
        }
        if (index >= 0 && index < areas.size()) {
            return areas.get(index).getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return areas == null ? 0 : (areas.size() == 0 ? 1 : areas.size());
    }
}
