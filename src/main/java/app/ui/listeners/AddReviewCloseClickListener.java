/*
 * Click listener that closes the held AddReviewActivity by calling finish. The clicked view is not
 * used.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

public class AddReviewCloseClickListener implements View.OnClickListener {
    public final AddReviewActivity activity;
    public AddReviewCloseClickListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
