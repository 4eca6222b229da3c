/*
 * Single-entry list of layout resources for TagAdapter, holding only the complaint tag item
 * layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ComplaintTagViewTypes extends ArrayList<Integer> {
    public final TagAdapter owner;

    public ComplaintTagViewTypes(final TagAdapter owner) {
        this.owner = owner;
        add(R.layout.item_complaints_tag);
    }
}
