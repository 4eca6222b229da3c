/*
 * Once the player is prepared, it attaches the activity's info listener and resumes from
 * savedPosition. savedPosition is 0 after playback completes. It then starts playback and sets
 * controlsLocked.
 */
package app.ui.listeners;

import android.media.MediaPlayer;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

  public final VideoActivity activity;

  public VideoPreparedListener(VideoActivity activity) {

    this.activity = activity;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {

    // The MediaPlayer instance is available in this callback, so the info listener is attached
    // here.
    mp.setOnInfoListener(activity.infoListener);
    activity.videoView.seekTo(activity.savedPosition);
    activity.videoView.start();
    activity.controlsLocked = true;
  }
}
