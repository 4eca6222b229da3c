/*
 * View-type list for EvaluationCardAdapter holding a single layout, so every row uses the
 * evaluation list item.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class EvaluationLayoutList extends ArrayList<Integer> {
    public final EvaluationCardAdapter owner;

    public EvaluationLayoutList(EvaluationCardAdapter owner) {
        super();
        this.owner = owner;
        add(R.layout.item_evaluation_list);
    }
}
