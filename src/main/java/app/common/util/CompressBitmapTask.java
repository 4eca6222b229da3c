/*
 * Worker-thread job started by PhotoPicker.compressBitmap. It writes the bitmap to a compressed
 * cache file whose location is derived from the camera file path, posts the result to the UI
 * thread, then clears the picker's compressing flag.
 */
package app.common.util;

import android.graphics.Bitmap;

import app.util.BitmapUtils;

import java.io.File;

public class CompressBitmapTask implements Runnable {
    public final PhotoPicker picker;
    public final Bitmap bitmap;
    public final String path;
    public final PhotoPicker.PhotoCallback callback;

    public CompressBitmapTask(PhotoPicker picker, Bitmap bitmap, String path, PhotoPicker.PhotoCallback callback) {
        this.picker = picker;
        this.bitmap = bitmap;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = BitmapUtils.saveCompressedBitmapWithQuality(bitmap, BitmapUtils.getCachePath(path), 0, 0, 2048);

        picker.activity.runOnUiThread(new BitmapResultNotifier(this, file));
        // The flag is cleared after the post is queued, so the callback can still be pending on
        // the UI thread while compressing already reads false.
        picker.compressing = false;
    }
}
