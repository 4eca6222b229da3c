/*
 * Releases the images held by each view that the horizontal list moves to its scrap heap, via
 * ViewHelper. The host adapter is only stored.
 */
package app.adapter;

import android.view.View;

import app.util.ViewHelper;

import it.sephiroth.android.library.widget.AbsHListView;

public class ScrapHeapListener implements AbsHListView.RecyclerListener {
    public final WeekAdapter host;

    public ScrapHeapListener(WeekAdapter host) {
        this.host = host;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
