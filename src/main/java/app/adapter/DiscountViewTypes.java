/*
 * Single-layout list telling DiscountAdapter that every row inflates the same discount item
 * layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class DiscountViewTypes extends ArrayList<Integer> {
    private final DiscountAdapter adapter;

    public DiscountViewTypes(DiscountAdapter adapter) {
        this.adapter = adapter;
        add(R.layout.item_discount);
    }
}
