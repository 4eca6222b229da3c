/*
 * View-type list for RecommendActListAdapter holding a single layout, the recommended-act item.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class RecommendItemTypeList extends ArrayList<Integer> {
    public final RecommendActListAdapter owner;

    public RecommendItemTypeList(RecommendActListAdapter owner) {
        this.owner = owner;
        this.add(R.layout.recommend_act_item);
    }
}
