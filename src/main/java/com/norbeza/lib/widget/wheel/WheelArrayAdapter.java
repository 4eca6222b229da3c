/*
 * The adapter keeps the caller's array itself, so changes to its elements show on the next draw.
 * setItemLayout and setItemTextId forward to the base class's item and text resources.
 */
package com.norbeza.lib.widget.wheel;

import android.content.Context;

/**
 * Wheel items from an array, shown by their toString.
 */
public class WheelArrayAdapter<T> extends BaseTextWheelAdapter {
    private final T[] items;

    public WheelArrayAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public void setItemLayout(int layoutId) {
        setItemResource(layoutId);
    }

    public void setItemTextId(int textViewId) {
        setItemTextResource(textViewId);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes out of range and null elements give null text instead of throwing.
        if (index < 0 || index >= items.length || items[index] == null) return null;
        return items[index].toString();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }
}
