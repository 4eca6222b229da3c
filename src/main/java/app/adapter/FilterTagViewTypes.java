/*
 * Layout list for FilterGridAdapter: the plain tag layout and the tag-with-icon layout used in
 * MODE_ICON.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class FilterTagViewTypes extends ArrayList<Integer> {
    public final FilterGridAdapter owner;

    public FilterTagViewTypes(final FilterGridAdapter owner) {
        this.owner = owner;
        add(R.layout.item_tag);
        add(R.layout.item_tag_with_icon);
    }
}
