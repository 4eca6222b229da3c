/*
 * Lists POIs as one text line each, using the single item_spinner layout that SpinnerLayoutList
 * supplies.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.POI;

import java.util.ArrayList;

public class PoiAdapter extends BaseListAdapter<POI>
{

    public PoiAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder)
    {
        POI poi = getItem(position);
        ((TextView)convertView.findViewById(R.id.poi)).setText(poi.getTitle());
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes()
    {
        return new SpinnerLayoutList(this);
    }

    @Override
    public long getItemId(int i)
    {
        // The row position serves as the id, so the third row has id 2.
        return (long)i;
    }
}
