/*
 * Releases the images held by each calendar list row when AbsListView moves that row's view to the
 * scrap heap, before the view is reused.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.CalendarFragment;

import app.util.ViewHelper;

public class CalendarRecycleListener implements AbsListView.RecyclerListener {
    public final CalendarFragment fragment;

    public CalendarRecycleListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
