/*
 * When AbsListView moves a row view to its scrap heap for reuse, passes that view to
 * ViewHelper.releaseViewImages so the images it holds are released before the row is shown again.
 */
package app.fenrefen;

import android.view.View;
import android.widget.AbsListView;

import app.util.ViewHelper;

import com.norbeza.zhoumo.fenrefen.FenreFenListFragment;

public class FavoriteRecycleListener implements AbsListView.RecyclerListener {

	public final FenreFenListFragment fragment;
	
	public FavoriteRecycleListener(FenreFenListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		ViewHelper.releaseViewImages(view);
	}
	
}
