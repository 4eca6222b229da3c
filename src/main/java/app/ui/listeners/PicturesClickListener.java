/*
 * Click listener that asks PicturesActivity to delete the picture on the pager's current page,
 * also passing the activity's stored position.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.PicturesActivity;

public class PicturesClickListener implements View.OnClickListener {

	public final PicturesActivity activity;
	
	public PicturesClickListener(PicturesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PicturesActivity.deletePicture(activity, activity.pager.getCurrentItem(), activity.position);
	}
}
