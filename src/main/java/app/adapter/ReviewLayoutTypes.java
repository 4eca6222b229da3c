/*
 * Layout id list for ReviewAdapter rows, in the order item_review then item_order_review, so
 * indexes 0 and 1 refer to those layouts.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ReviewLayoutTypes extends ArrayList<Integer> {

    public final ReviewAdapter owner;

    public ReviewLayoutTypes(ReviewAdapter owner) {
        super();
        this.owner = owner;

        add(R.layout.item_review);
        add(R.layout.item_order_review);
    }

}
