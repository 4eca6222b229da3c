/*
 * Holds two item layout resource ids in a fixed order, along with the CustomActAdapter it was
 * built for.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ItemLayoutList extends ArrayList<Integer> {

    public final CustomActAdapter owner;

    public ItemLayoutList(CustomActAdapter owner) {
        this.owner = owner;
        add(R.layout.item_main_act_list_act);
        add(R.layout.item_special_scroll_item);
    }
}
