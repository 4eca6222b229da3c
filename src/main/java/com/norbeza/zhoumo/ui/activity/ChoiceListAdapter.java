package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The entry rows of CommonTemplate2Activity. The row id is the position, so the list's checked
 * item ids are the chosen positions, as the screen's "value" extra holds them.
 */
public class ChoiceListAdapter extends ArrayAdapter<String> {

    final Object owner;

    public ChoiceListAdapter(Context context, Object owner, int resource, String[] entries) {
        super(context, resource, entries == null ? new String[0] : entries);
        this.owner = owner;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
