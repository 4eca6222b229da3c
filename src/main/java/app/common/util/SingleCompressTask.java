/*
 * Compresses one image file, given by path, into its cache location on a background thread and
 * posts the result to the UI thread through SingleResultNotifier.
 */
package app.common.util;

import app.util.BitmapUtils;

import java.io.File;

public class SingleCompressTask implements Runnable {
    public final PhotoPicker compressor;
    public final String path;
    public final PhotoPicker.PhotoCallback listener;

    public SingleCompressTask(PhotoPicker compressor, String path, PhotoPicker.PhotoCallback listener) {
        this.compressor = compressor;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        String imageFilePath = this.path;
        File imageFile = BitmapUtils.saveCompressedFile(imageFilePath, BitmapUtils.getCachePath(imageFilePath), 0, 0);
        this.compressor.activity.runOnUiThread(new SingleResultNotifier(this, imageFile));
        // Reset after posting, so the flag may clear before the listener has run.
        this.compressor.compressing = false;
    }
}
