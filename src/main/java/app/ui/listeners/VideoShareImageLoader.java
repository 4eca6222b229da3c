/*
 * Background step of sharing a video. It loads the act's list image through Glide as a 200x200
 * centre-cropped bitmap and overlays the play button drawable on it. It then picks the share text
 * and posts both to VideoShareRunnable on the UI thread.
 */
package app.ui.listeners;

import android.graphics.Bitmap;

import app.util.BitmapUtils;
import app.util.GlideManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.ui.activity.VideoActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class VideoShareImageLoader implements Runnable {

  public final VideoActivity activity;

  public VideoShareImageLoader(VideoActivity activity) {

    this.activity = activity;
  }

  @Override
  public void run() {

    try {
      // get() blocks until the image is loaded, so run must execute on a background thread.
      Bitmap act_image = GlideManager.getRequestManager(activity)
          .load(activity.act.getCompatibleListImage()).asBitmap().centerCrop().into(200, 200).get();
      BitmapUtils.overlayCenter(activity.getResources(), act_image,
          R.drawable.share_play_button);
      // text stays null if the intro list is empty or every item has type 2. VideoShareRunnable
      // then receives null.
      String text = null;
      List<ActIntroItem> lines = activity.act.getActIntroItems();
      int count = lines.size();
      // share text is the first intro item whose type is not 2
      for (int i = 0; i < count; ++i) {
        ActIntroItem item = lines.get(i);
        if (item.getType() != 2) {
          text = item.getContent();
          break;
        }
      }
      activity
          .runOnUiThread(new VideoShareRunnable(this, text, act_image));
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
  }

}
