/*
 * Splash countdown step run on StartActivity's delay handler, sharing elapsedTime with the
 * activity. Each run first adds 2000 ms. It then stops if the splash was skipped. Otherwise it
 * either opens MainActivity with item 0 and finishes, or posts itself again.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.StartActivity;

import java.util.TimerTask;

public class SplashCountdownTask extends TimerTask {
    public final StartActivity activity;

    public SplashCountdownTask(StartActivity activity) {
        this.activity = activity;
    }

    // Re-posts itself every 2 seconds and opens the main screen after 10 seconds.
    @Override
    public void run() {

        activity.elapsedTime += 2000;

        if (StartActivity.isSplashSkipped(activity)) {
            activity.mDelayHandler.removeCallbacks(this);
        } else {
            // Starting from 0 ms, the fifth run reaches 10000 and leaves; a higher start value
            // leaves sooner.
            if (activity.elapsedTime >= 1000 * 10) {
                activity.mDelayHandler.removeCallbacks(this);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("item", 0);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.mDelayHandler.postDelayed(this, 1000 * 2);
            }
        }
    }
}
