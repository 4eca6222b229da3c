package app.master;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.master.MasterRecommendListActivity;

import app.util.ViewHelper;

/**
 * Frees a row's images when the recommendation list moves it to the scrap heap.
 */
public class RecommendScrapListener implements AbsListView.RecyclerListener {
    public final MasterRecommendListActivity activity;

    public RecommendScrapListener(MasterRecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
