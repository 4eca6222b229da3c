/*
 * When the ListView moves a marketing detail row to its scrap heap for reuse, releases that row's
 * images through ViewHelper.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.MarketingDetailFragment;

import app.util.ViewHelper;

public class MarketingDetailRecyclerListener implements AbsListView.RecyclerListener {

    public final MarketingDetailFragment fragment;

    public MarketingDetailRecyclerListener(MarketingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
