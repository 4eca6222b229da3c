package com.norbeza.lib.widget.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView given as text: each item is the item layout (a plain TextView without one)
 * with its text view set to getItemText. Subclasses give the count as getItemCount or
 * getItemsCount.
 */
public abstract class BaseTextWheelAdapter {
    protected final Context context;
    private int itemResource;
    private int itemTextResource;

    public BaseTextWheelAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(int layoutId) {
        itemResource = layoutId;
    }

    public void setItemTextResource(int textViewId) {
        itemTextResource = textViewId;
    }

    public abstract CharSequence getItemText(int index);

    public int getItemCount() {
        return 0;
    }

    public int getItemsCount() {
        return getItemCount();
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false)
                    : new TextView(context);
        }
        View text = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }
}
