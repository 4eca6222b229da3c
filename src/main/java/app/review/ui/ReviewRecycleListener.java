/*
 * When the list view moves a row to its scrap heap, releases that row's images through ViewHelper
 * before the row is reused.
 */
package app.review.ui;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.review.ReviewListFragment;

import app.util.ViewHelper;

public class ReviewRecycleListener implements AbsListView.RecyclerListener {

    public final ReviewListFragment fragment;

    public ReviewRecycleListener(ReviewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
