/*
 * Infers scroll direction from one gesture by comparing the finger's y position at touch-down and
 * touch-up. A downward drag shows the hovering subgenre bar unless the list is at its top; an
 * upward drag hides it.
 */
package zalderel.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

import app.util.AppLog;

public class ScrollDirectionTouchListener implements View.OnTouchListener {

    public final ZaldeRelListFragment fragment;
    public float lastTouchY;

    public ScrollDirectionTouchListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float y = motionEvent.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = y;
        } else if (action == MotionEvent.ACTION_UP) {
            // Equal positions, as in a plain tap, change nothing.
            if (lastTouchY < y) {
                AppLog.instance.info("Scrolled down");
                if (!fragment.isListAtTop) {
                    fragment.showHoverChildGenre();
                }
            } else if (lastTouchY > y) {
                AppLog.instance.info("Scrolled up");
                fragment.hideHoverChildGenre();
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
