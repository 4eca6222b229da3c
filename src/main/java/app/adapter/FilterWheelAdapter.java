/*
 * Feeds a wheel picker with filter names. Each row is inflated from item_wheel_gener, with its
 * text placed in the genre_name view.
 */
package app.adapter;

import android.content.Context;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;

import com.norbeza.lib.widget.wheel.BaseTextWheelAdapter;

import java.util.List;

public class FilterWheelAdapter extends BaseTextWheelAdapter {

    public List<Filter> filters;
    public String emptyText;

    public FilterWheelAdapter(Context context, List<Filter> filters, String emptyText) {
        super(context);

        this.filters = filters;
        this.emptyText = emptyText;

        setItemResource(R.layout.item_wheel_gener);
        setItemTextResource(R.id.genre_name);
    }

    @Override
    public CharSequence getItemText(int index) {
        // An empty list yields emptyText for any index, even though getItemsCount reports 0 for
        // it. A non-empty list gives null for out-of-range indices.
        if (filters.size() == 0)
            return emptyText;
        if (index >= 0 && index < filters.size()) {
            Filter item = filters.get(index);
            return item.name;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return filters == null ? 0 : filters.size();
    }
}
