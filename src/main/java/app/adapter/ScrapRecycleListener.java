/*
 * When the horizontal list moves a row view to its scrap heap, this passes the view to
 * ViewHelper.releaseViewImages before the view is reused.
 */
package app.adapter;

import android.view.View;

import app.util.ViewHelper;
import it.sephiroth.android.library.widget.AbsHListView;

public class ScrapRecycleListener implements AbsHListView.RecyclerListener {
    public final WeekAdapter owner;

    public ScrapRecycleListener(WeekAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
