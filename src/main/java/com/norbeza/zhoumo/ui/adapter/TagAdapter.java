/*
 * Lists tags held as string maps, one row per map, showing each map's name entry in a complaints
 * tag layout, with positions as item ids.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import java.util.HashMap;

public class TagAdapter extends ZWBaseAdapter<HashMap<String, String>> {

    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_complaints_tag;
    }

    @Override
    protected View bindView(int i, View view, ViewGroup viewGroup, ViewHolder viewHolder) {
        TextView view_title = (TextView) viewHolder.findView(view, R.id.item_tag);
        // Reads the value stored under the name key of this row's map.
        view_title.setText(getItem(i).get("name"));
        return view;
    }

}
