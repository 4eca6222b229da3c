/*
 * Click listener that closes TimeExplainDialogActivity by calling finish on it. The clicked view
 * is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.TimeExplainDialogActivity;

public class TimeExplainCloseClickListener implements View.OnClickListener {
    public final TimeExplainDialogActivity activity;
    public TimeExplainCloseClickListener(TimeExplainDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
