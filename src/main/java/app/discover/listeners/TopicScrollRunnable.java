/*
 * Scrolls the topic detail list so that the given position sits at the top edge with no offset. It
 * is a Runnable, so it runs whenever it is posted.
 */
package app.discover.listeners;

import android.os.Build;

import com.norbeza.zhoumo.ui.fragment.TopicDetailFragment;

public class TopicScrollRunnable implements Runnable {
    public final TopicDetailFragment fragment;
    public final int position;

    public TopicScrollRunnable(TopicDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // Below Lollipop the run does nothing, and the list keeps its current scroll position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.listView.setSelectionFromTop(position, 0);
        }
    }

}
