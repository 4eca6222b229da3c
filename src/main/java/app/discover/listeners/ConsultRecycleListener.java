/*
 * For the consult list, frees the images a row's view holds when AbsListView moves it to the scrap
 * heap, before that view is reused for another row.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.ConsultListFragment;

import app.util.ViewHelper;

public class ConsultRecycleListener implements AbsListView.RecyclerListener {
    public final ConsultListFragment fragment;

    public ConsultRecycleListener(ConsultListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
