/*
 * Opens the photo picker when the add cell of the review photo grid is tapped, but only while
 * adding is allowed.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

public class ReviewImageItemClickListener implements AdapterView.OnItemClickListener {
    public final AddReviewActivity activity;
    public ReviewImageItemClickListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell after the last photo is the "add" button; up to 9 photos in total.
        if(!activity.photoHelper.compressing && activity.photoAdapter.addEnabled && position == activity.photoAdapter.getItems().size()) {
            // The count passed is 9 minus the photos already held, so 3 photos allow 6 more. Taps
            // are skipped while a compression is running.
            activity.photoHelper.showTakePictureDialogOnUi(activity.getSupportFragmentManager(), 9 - activity.photoAdapter.getItems().size());
        }
    }
}
