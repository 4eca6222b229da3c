/*
 * Releases the images held by a list row when the list moves that row to its scrap heap for reuse.
 * Recycled rows therefore do not keep images from their earlier content.
 */
package zalderel.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

import app.util.ViewHelper;

public class ScrapHeapRecycleListener implements AbsListView.RecyclerListener {

    public final ZaldeRelListFragment fragment;

    public ScrapHeapRecycleListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }

}
