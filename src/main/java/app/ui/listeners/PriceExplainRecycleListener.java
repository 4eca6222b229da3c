/*
 * Frees the images of each row view through ViewHelper when the ListView moves that row to its
 * scrap heap. A recycled row is thus emptied of the previous item's pictures before it is bound to
 * another item.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;

import app.util.ViewHelper;

public class PriceExplainRecycleListener implements AbsListView.RecyclerListener {
    private final PriceExplainActivity activity;

    public PriceExplainRecycleListener(PriceExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }

}
