/*
 * Worker-thread job from PhotoPicker.compressPath. It compresses the image at the given path into
 * a cache file, posts a PathResultNotifier to the UI thread, then clears the picker's compressing
 * flag.
 */
package app.common.util;

import app.util.BitmapUtils;

import java.io.File;

public class CompressPathTask implements Runnable {
    public final PhotoPicker picker;
    public final String path;
    public final PhotoPicker.PhotoCallback callback;

    public CompressPathTask(PhotoPicker picker, String path, PhotoPicker.PhotoCallback callback) {
        this.picker = picker;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = BitmapUtils.saveCompressedFileWithQuality(path, BitmapUtils.getCachePath(path), 0, 0, 2048);

        picker.activity.runOnUiThread(new PathResultNotifier(this, file));
        picker.compressing = false;
    }
}
