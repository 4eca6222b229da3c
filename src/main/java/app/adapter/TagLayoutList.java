/*
 * View-type layouts for EntranceListAdapter. It holds a single layout, an item row with an icon.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class TagLayoutList extends ArrayList<Integer> {
    public final EntranceListAdapter adapter;

    public TagLayoutList(EntranceListAdapter adapter) {
        super();
        this.adapter = adapter;
        this.add(R.layout.item_tag_with_icon);
    }
}
