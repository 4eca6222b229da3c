/*
 * Sends a click through the activity's onBackPressed, so VideoActivity's own back handling decides
 * what happens, unlike the close listener's direct finish.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

public class VideoBackClickListener implements View.OnClickListener {
    private final VideoActivity activity;

    public VideoBackClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
