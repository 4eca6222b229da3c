/*
 * Frees the images held by list rows on the review detail screen as the rows move to the scrap
 * heap, through ViewHelper.releaseViewImages.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;

import app.util.ViewHelper;

public class ReviewDetailRecyclerListener implements AbsListView.RecyclerListener {

	public final ReviewDetailActivity activity;

	public ReviewDetailRecyclerListener(ReviewDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		ViewHelper.releaseViewImages(view);
	}
}
