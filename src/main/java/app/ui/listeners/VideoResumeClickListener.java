/*
 * Replays the video from its start and hides the replay button.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

public class VideoResumeClickListener implements View.OnClickListener {
    private final VideoActivity activity;

    public VideoResumeClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // rewind before replaying
        if (activity.videoView.getCurrentPosition() != 1) {
            // VideoView positions are in milliseconds, so this seeks to 1 ms unless playback is
            // already there.
            activity.videoView.seekTo(1);
        }
        activity.videoView.start();
        activity.replayButton.setVisibility(View.GONE);
    }
}
