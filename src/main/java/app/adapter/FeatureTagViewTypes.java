/*
 * Single-entry layout list for SelectableFilterTagAdapter, holding the feature grid tag item
 * layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class FeatureTagViewTypes extends ArrayList<Integer> {
    public final SelectableFilterTagAdapter owner;

    public FeatureTagViewTypes(final SelectableFilterTagAdapter owner) {
        this.owner = owner;
        add(R.layout.item_feature_grid_tags);
    }
}
