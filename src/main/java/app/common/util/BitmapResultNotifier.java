/*
 * Runs on the UI thread after a bitmap compression and hands the compressed file to the
 * originating task's callback, if one is set, with request code -1.
 */
package app.common.util;

import java.io.File;

public class BitmapResultNotifier implements Runnable {
    public final CompressBitmapTask task;
    public final File file;

    public BitmapResultNotifier(CompressBitmapTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        PhotoPicker.PhotoCallback callback = task.callback;
        if (null != callback) {
            callback.onPhotoResult(file, -1);
        }
    }
}
