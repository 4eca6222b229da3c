/*
 * When the list moves a row view to its scrap heap for reuse, releases the images held by that
 * view through ViewHelper.
 */
package app.act.list;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.act.ActListFragment;

import app.util.ViewHelper;

public class ActListRecyclerListener implements AbsListView.RecyclerListener {
    public final ActListFragment fragment;

    public ActListRecyclerListener(ActListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
