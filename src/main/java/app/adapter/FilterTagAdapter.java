/*
 * Lists filter tags as plain text cells, one per Filter, using the item_grid_tags layout from
 * TagsLayoutList; row ids are simply positions.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;

public class FilterTagAdapter extends ItemListAdapter<Filter> {

    public FilterTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent,
                         RowHolder holder) {

        TextView tagTV =
                (TextView) holder.findView(convertView, R.id.item_tag);

        Filter item = getItem(position);

        // Only the name is shown; the other Filter fields are not used here.
        tagTV.setText(item.name);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new TagsLayoutList(FilterTagAdapter.this);
    }

}
