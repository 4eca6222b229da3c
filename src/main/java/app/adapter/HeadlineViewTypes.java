/*
 * Single-entry layout list used by EvaluationAdapter, holding the middle headline item layout.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class HeadlineViewTypes extends ArrayList<Integer> {
    public final EvaluationAdapter owner;

    public HeadlineViewTypes(final EvaluationAdapter owner) {
        this.owner = owner;
        add(R.layout.item_headlines_middle);
    }
}
