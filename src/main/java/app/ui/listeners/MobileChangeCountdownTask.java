/*
 * Timer task that passes the mobile change countdown to the screen's handler on each run, so the
 * UI work runs on the handler's thread rather than the timer thread.
 */
package app.ui.listeners;

import android.os.Message;

import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;

import java.util.TimerTask;

public class MobileChangeCountdownTask extends TimerTask {

    public final MobileChangeActivity activity;

    public MobileChangeCountdownTask(MobileChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int remainingSeconds = MobileChangeActivity.getRemainingSecondsOf(activity);
        // Zero or less sends an empty message with what 0; otherwise what 1 carries the seconds
        // left in arg1, so 42 gives what 1, arg1 42.
        if (remainingSeconds <= 0) {
            activity.countdownHandler.sendEmptyMessage(0);
        } else {
            final Message message = new Message();
            message.what = 1;
            message.arg1 = remainingSeconds;
            activity.countdownHandler.sendMessage(message);
        }

    }
}
