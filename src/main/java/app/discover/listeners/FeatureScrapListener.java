/*
 * Hands each row view that the list moves to its scrap heap to ViewHelper.releaseViewImages before
 * the row is reused.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import app.util.ViewHelper;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;

public class FeatureScrapListener implements AbsListView.RecyclerListener {

    public final FeatureFragment fragment;

    public FeatureScrapListener(FeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
