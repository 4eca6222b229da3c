/*
 * Runs on the UI thread with the bitmap and text prepared by VideoShareImageLoader. It opens the
 * share dialog with them, the constant "a", and the act's id and title. The text may be null.
 */
package app.ui.listeners;

import android.graphics.Bitmap;

import app.common.util.ShareUtil;

public class VideoShareRunnable implements Runnable {

  public final VideoShareImageLoader loader;
  public final String text;
  public final Bitmap image;

  public VideoShareRunnable(VideoShareImageLoader loader, String text, Bitmap image) {

    this.loader = loader;
    this.text = text;
    this.image = image;
  }

  @Override
  public void run() {

    ShareUtil.startShareDialogWithBitmap(loader.activity, text, image, "a", loader.activity.act.id, loader.activity.act.title, null);
  }
}
