package common.core.app.ui.activity;

import android.os.Message;

import com.norbeza.zhoumo.ui.activity.RegisterValidateActivity;

import java.util.TimerTask;

/**
 * Ticks every second on the timer thread and posts to the screen's handler: what 1 with the
 * seconds left in arg1, then what 0 (frees the button) when the wait is over.
 */
public class RegisterCountdownTask extends TimerTask {
    public final RegisterValidateActivity activity;

    public RegisterCountdownTask(RegisterValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int left = RegisterValidateActivity.remainingSecondsOf(activity);
        Message msg = activity.handler.obtainMessage(left > 0 ? 1 : 0);
        msg.arg1 = left;
        activity.handler.sendMessage(msg);
    }
}
