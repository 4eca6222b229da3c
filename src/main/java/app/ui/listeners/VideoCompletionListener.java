/*
 * When playback ends, it tracks act.video.play.over with the act id. It then leaves the video
 * paused near the start, with the media controller and replay button showing.
 */
package app.ui.listeners;

import android.media.MediaPlayer;
import android.view.View;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.ui.activity.VideoActivity;

import java.util.HashMap;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

  public final VideoActivity activity;

  public VideoCompletionListener(VideoActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {

    HashMap<String, String> params = new HashMap<String, String>(1);
    params.put("id", "" + activity.act.id);
    AnalyticsTracker.trackEvent("act.video.play.over", params);
    // A reset to 0 makes VideoPreparedListener start from the beginning if the player is prepared
    // again.
    activity.savedPosition = 0;
    activity.videoView.seekTo(1);
    activity.videoView.pause();
    activity.mediaController.show();
    activity.replayButton.setVisibility(View.VISIBLE);
  }
}
