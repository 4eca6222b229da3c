/*
 * Frees the images held by list item views through ViewHelper when the list moves those views to
 * its scrap heap for reuse.
 */
package app.headlines;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.headlines.HeadlinesActivity;

import app.util.ViewHelper;

/**
 * Recycle listener
 */
public class HeadlinesRecycleListener implements AbsListView.RecyclerListener {

    public final HeadlinesActivity activity;

    public HeadlinesRecycleListener(HeadlinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }

}
