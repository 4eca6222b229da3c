/*
 * Wheel adapter that lists area titles, using the item layout and text view set in the
 * constructor. It reads the areas list directly, so it shows whatever the list holds when the
 * wheel asks.
 */
package app.react.upgrade.adapter;

import android.content.Context;

import com.norbeza.zhoumo.R;

import app.react.upgrade.model.AreaInfo;
import com.norbeza.lib.widget.wheel.BaseTextWheelAdapter;

import java.util.List;

public class AreaAdapter extends BaseTextWheelAdapter {

    public List<AreaInfo> areas;

    public String defaultText;

    public AreaAdapter(Context context, List<AreaInfo> areas, String defaultText) {
        super(context);
        this.defaultText = defaultText;
        this.areas = areas;
        setItemResource(R.layout.item_province_city_area);
        setItemTextResource(R.id.area_name);
    }

    @Override
    public CharSequence getItemText(int position) {
        // With an empty list every position yields defaultText; with items, a position outside
        // 0..size-1 yields null, e.g. position 3 of a three-item list.
        if (this.areas.size() == 0) {
            return defaultText;
        } else if (position >= 0 && position < this.areas.size()) {
            return this.areas.get(position).title;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (areas == null) {
            return 0;
        }
        return areas.size();
    }
}
