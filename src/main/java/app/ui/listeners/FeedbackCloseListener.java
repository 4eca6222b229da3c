/*
 * Closes the feedback screen when the dialog button this listener is attached to is pressed,
 * whatever button id is passed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.norbeza.zhoumo.ui.activity.FeedbackActivity;

public class FeedbackCloseListener implements DialogInterface.OnClickListener {
    private final FeedbackActivity activity;

    public FeedbackCloseListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }

}
