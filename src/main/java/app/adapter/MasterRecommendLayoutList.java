/*
 * View-type layouts for RecommendListAdapter. It holds a single layout, the recommendation row.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class MasterRecommendLayoutList extends ArrayList<Integer> {
    public final RecommendListAdapter adapter;

    public MasterRecommendLayoutList(RecommendListAdapter adapter) {
        super();
        this.adapter = adapter;
        this.add(R.layout.item_master_recommend_list);
    }
}
