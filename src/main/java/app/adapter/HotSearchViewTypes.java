/*
 * Single-entry layout list for HotSearchAdapter, holding the hot search row layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * 热搜榜
 */
public class HotSearchViewTypes extends ArrayList<Integer> {
    public final HotSearchAdapter owner;

    public HotSearchViewTypes(final HotSearchAdapter owner) {
        this.owner = owner;
        add(R.layout.item_hot_search);
    }
}
