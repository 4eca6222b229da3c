package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbeza.zhoumo.data.Filter;

import java.util.List;

/**
 * The genre rows of SetCategoryActivity: the name in textViewResourceId of the row layout, and the
 * genre id as the row id, which the picker returns.
 */
public class CategoryAdapter extends ArrayAdapter<Filter> {

    final Object owner;

    final List<Filter> allItems;

    final int textViewResourceId;

    public CategoryAdapter(Context context, Object owner, int resource, int textViewResourceId, List<Filter> items, List<Filter> allItems) {
        super(context, resource, textViewResourceId, items);
        this.owner = owner;
        this.allItems = allItems;
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getName());
        return view;
    }
}
