/*
 * Worker-thread job from PhotoPicker.compressMediaList. It compresses each selected media file
 * into the cache in list order and posts one UI-thread notification per file, carrying that file's
 * list index.
 */
package app.common.util;

import com.luck.picture.lib.entity.LocalMedia;

import app.util.BitmapUtils;

import java.io.File;
import java.util.List;

public class CompressMediaTask implements Runnable {
    public final PhotoPicker picker;
    /**
     * This is a raw list and every element is cast to LocalMedia, so an element of any other type
     * throws ClassCastException on the worker thread.
     */
    public final List mediaList;
    public final PhotoPicker.PhotoCallback callback;
    public final int requestCode;

    public CompressMediaTask(PhotoPicker picker, List mediaList, PhotoPicker.PhotoCallback callback, int requestCode) {
        this.picker = picker;
        this.mediaList = mediaList;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int len = mediaList.size();
        for (int i = 0; i < len; i++) {
            LocalMedia localMedia = (LocalMedia) mediaList.get(i);
            String path = localMedia.getPath();

            File file = BitmapUtils.saveCompressedFileWithQuality(path, BitmapUtils.getCachePath(path), 0, 0, 2048);
            picker.activity.runOnUiThread(new CompressTaskItemNotifier(this, file, i));
        }
        // Reset once, after every item has been posted.
        picker.compressing = false;
    }
}
