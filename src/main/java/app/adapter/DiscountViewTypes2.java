package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * One view type, the item_spinner row, used by TextAdapter.
 */
public class DiscountViewTypes2 extends ArrayList<Integer> {
    public final TextAdapter owner;

    public DiscountViewTypes2(final TextAdapter owner) {
        this.owner = owner;
        add(R.layout.item_spinner);
    }
}
