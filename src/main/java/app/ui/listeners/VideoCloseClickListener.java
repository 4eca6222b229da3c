/*
 * Closes the video screen on click by finishing VideoActivity directly, which skips its back-press
 * handling.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

public class VideoCloseClickListener implements View.OnClickListener {
    private final VideoActivity activity;

    public VideoCloseClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
