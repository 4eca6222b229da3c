/*
 * On click, starts playback of the activity's videoUri in its VideoView. When no URI has been set
 * yet, the click does nothing.
 */
package app.ui.listeners;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

public class VideoPlayClickListener implements View.OnClickListener {
    private final VideoActivity activity;

    public VideoPlayClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Uri videoUri = activity.videoUri;
        if (videoUri != null) {
            activity.videoView.setVideoURI(videoUri);
            activity.videoView.start();
        }
    }
}
