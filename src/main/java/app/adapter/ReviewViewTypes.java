/*
 * Layout list for the review adapter, where type 0 is the reply row and type 1 the empty text
 * view. The owner is only stored.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ReviewViewTypes extends ArrayList<Integer> {

    public final ReviewCommentAdapter owner;

    public ReviewViewTypes(ReviewCommentAdapter owner) {
        super();
        this.owner = owner;
        add(R.layout.item_review_reply);
        add(R.layout.empty_text_view);
    }
}
