/*
 * Lists plain strings, one per row, in the time list layout, with positions as item ids.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

public class TimeAdapter extends ZWBaseAdapter<String> {


    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_time_list;
    }

    @Override
    protected View bindView(int i, View view, ViewGroup viewGroup, ViewHolder viewHolder) {
        // A view is inflated anew when its holder is not tagged with this layout. The new holder
        // is tagged and stored on the view, so later rebinds of that view reuse it and its cached
        // lookups.
        if (null == viewHolder.getTag() || !viewHolder.getTag().equals(R.layout.item_time_list)) {
            view = inflater.inflate(R.layout.item_time_list, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.setTag(R.layout.item_time_list);
            view.setTag(viewHolder);
        }
        TextView textView = (TextView) viewHolder.findView(view, R.id.data_detail);
        textView.setText(getItem(i));
        return view;
    }
}
