/*
 * Reacts to the upload dialog being cancelled by stopping any running upload task, marking the
 * upload aborted and enabling the send button again on the add-review activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

public class AddReviewCancelListener implements DialogInterface.OnCancelListener {

    private final AddReviewActivity activity;

    public AddReviewCancelListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.uploadTask != null) {
            activity.uploadTask.cancelRequest();
        }
        activity.uploadAborted = true;
        activity.sendButton.setEnabled(true);
    }
}
