/*
 * Lists POIs with a title, an address and a check image for the selected one.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.lib.util.FontUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.POI;

public class ComPOIAdapter extends ZWBaseAdapter<POI> {

    public ComPOIAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_title_sub;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        POI p = getItem(position);
        TextView title = holder.findView(convertView, R.id.text_title);
        TextView subLoc = holder.findView(convertView, R.id.text_sub_location);
        ImageView imageSelect = holder.findView(convertView, R.id.image_select);
        // Unselected rows clear the drawable, so a recycled row does not keep another POI's check.
        if (p.isSelected()) imageSelect.setImageResource(R.drawable.release_category_of_activities_selected);
        else imageSelect.setImageDrawable(null);
        title.setText(p.getTitle());
        subLoc.setText(p.getAddress());
        // The font is reapplied to the whole row on every bind.
        FontUtil.applyFont(context, convertView);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the POI, not from its position.
        return getItem(position).getId();
    }

}
