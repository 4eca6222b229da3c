/*
 * Timer task that passes the reset-password countdown to the activity's handler: what 0 when no
 * seconds remain, otherwise what 1 with the seconds in arg1.
 */
package app.ui.listeners;

import android.os.Message;

import com.norbeza.zhoumo.ui.activity.ResetPwdValidateActivity;

import java.util.TimerTask;

public class ResetPwdValidateCountdownTask extends TimerTask {

	public final ResetPwdValidateActivity activity;

	public ResetPwdValidateCountdownTask(ResetPwdValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final int remainingSeconds = ResetPwdValidateActivity.getRemainingSeconds(activity);
		// Zero and negative counts both send what 0; for example, -1 sends what 0 with no
		// argument.
		if (remainingSeconds <= 0) {
			activity.handler.sendEmptyMessage(0);
		} else {
			final Message message = new Message();
			message.what = 1;
			message.arg1 = remainingSeconds;
			activity.handler.sendMessage(message);
		}
	}
}
