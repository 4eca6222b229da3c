package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

/**
 * One view type: the item_feature_grid_tags row.
 */
public class FeatureTagViewTypes extends ArrayList<Integer> {
    public final FilterTagAdapter2 owner;

    public FeatureTagViewTypes(final FilterTagAdapter2 filterTagAdapter2) {
        this.owner = filterTagAdapter2;
        add(R.layout.item_feature_grid_tags);
    }
}
