package app.core.main.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

/**
 * Lets the review text box scroll its own text: while a finger is on it, the enclosing scroll
 * view does not take the touch over.
 */
public class CommentTouchListener implements View.OnTouchListener {

    public final AddReviewActivity activity;

    public CommentTouchListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only text taller than the box can scroll.
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
