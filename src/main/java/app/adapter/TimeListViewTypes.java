/*
 * Single-entry layout list used by PlainTextAdapter, holding the time list row layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class TimeListViewTypes extends ArrayList<Integer> {
    public final PlainTextAdapter owner;

    public TimeListViewTypes(final PlainTextAdapter adapter) {
        this.owner = adapter;
        add(R.layout.item_time_list);
    }
}
