/*
 * Compresses an in-memory bitmap into a cache file on a background thread, then posts that file to
 * the UI thread through BitmapCompressResultNotifier.
 */
package app.common.util;

import android.graphics.Bitmap;

import app.util.BitmapUtils;

import java.io.File;

public class BitmapCompressTask implements Runnable {
    public final PhotoPicker compressor;
    public final Bitmap bitmap;
    public final String path;
    public final PhotoPicker.PhotoCallback listener;
	
	public BitmapCompressTask(PhotoPicker compressor, Bitmap bitmap, String imageFilePath, PhotoPicker.PhotoCallback listener) {
		this.compressor = compressor;
		this.bitmap = bitmap;
		this.path = imageFilePath;
		this.listener = listener;
    }
	
	@Override
	public void run() {
		File imageFile = BitmapUtils.saveCompressedBitmap(this.bitmap, BitmapUtils.getCachePath(this.path), 0, 0);
        this.compressor.activity.runOnUiThread(new BitmapCompressResultNotifier(this, imageFile));
        // Cleared right after posting, so the busy flag can drop before the listener has run on
        // the UI thread.
        this.compressor.compressing = false;
	}
}
