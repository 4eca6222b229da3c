/*
 * List recycler listener that releases the images in each row view as the list moves it to the
 * scrap heap for reuse.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.activity.UserConsultsActivity;

import app.util.ViewHelper;

public class UserConsultsRecyclerListener implements AbsListView.RecyclerListener {

	public final UserConsultsActivity activity;
	
	public UserConsultsRecyclerListener(UserConsultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		ViewHelper.releaseViewImages(view);
	}
}
