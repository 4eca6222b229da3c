/*
 * Single-entry layout list: every ShopAdapter row inflates the shop item layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ShopViewTypes extends ArrayList<Integer>{
    private final ShopAdapter adapter;

    public ShopViewTypes(ShopAdapter adapter) {
        this.adapter = adapter;
        add(R.layout.item_shop);
    }
}
