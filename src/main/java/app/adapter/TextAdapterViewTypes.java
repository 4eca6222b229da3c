/*
 * Single-entry layout list for TextAdapter, holding the spinner item layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class TextAdapterViewTypes extends ArrayList<Integer> {
    public final TextAdapter owner;

    public TextAdapterViewTypes(final TextAdapter owner) {
        this.owner = owner;
        add(R.layout.item_spinner);
    }
}
