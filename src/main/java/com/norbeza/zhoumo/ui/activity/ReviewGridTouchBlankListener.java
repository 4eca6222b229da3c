package com.norbeza.zhoumo.ui.activity;

import com.norbeza.zhoumo.widget.ExpandableGridView;

/**
 * A tap between the review's pictures opens the review list, as a tap on the review does.
 */
public class ReviewGridTouchBlankListener implements ExpandableGridView.OnTouchBlankPositionListener {
    public final BookDetailActivity activity;

    public ReviewGridTouchBlankListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchBlankPosition() {
        activity.openReviewList();
        return true;
    }
}
