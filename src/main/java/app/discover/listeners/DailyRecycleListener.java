/*
 * Frees the images in each daily-list row view as AbsListView moves it to the scrap heap, so a
 * recycled row carries none of its earlier images.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.DailyListFragment;

import app.util.ViewHelper;

public class DailyRecycleListener implements AbsListView.RecyclerListener {
    public final DailyListFragment fragment;

    public DailyRecycleListener(DailyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
