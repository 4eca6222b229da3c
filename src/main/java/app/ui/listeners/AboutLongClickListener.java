/*
 * Shows the about screen's debug info on a long press once the activity's clickCount has reached
 * 3, then resets that count to 0.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.AboutActivity;

public class AboutLongClickListener implements View.OnLongClickListener {
    public final AboutActivity activity;

    public AboutLongClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (activity.clickCount >= 3) {
            AboutActivity.showDebugInfo(activity);
            activity.clickCount = 0;
            return true;
        }
        // Returning false leaves the long press unconsumed, so other handling of it can still run.
        return false;
    }
}
