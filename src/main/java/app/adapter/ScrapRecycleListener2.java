package app.adapter;

import android.view.View;

import app.util.ViewHelper;
import it.sephiroth.android.library.widget.AbsHListView;

public class ScrapRecycleListener2 implements AbsHListView.RecyclerListener {
    public final WeekAdapter owner;
    public ScrapRecycleListener2(WeekAdapter owner) {
        this.owner = owner;
    }

    /**
     * Releases a row's images as soon as the list moves it to the scrap heap.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
