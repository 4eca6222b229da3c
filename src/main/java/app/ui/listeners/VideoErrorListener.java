package app.ui.listeners;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {

  public final VideoActivity activity;

  public VideoErrorListener(VideoActivity activity) {

    this.activity = activity;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {

    Toast.makeText(activity, "播放视频出错", Toast.LENGTH_SHORT).show();
    activity.finish();
    // Returning true marks the error as handled, so MediaPlayer does not go on to call the
    // completion listener.
    return true;
  }
}
