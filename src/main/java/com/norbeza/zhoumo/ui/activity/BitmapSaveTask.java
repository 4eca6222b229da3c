package com.norbeza.zhoumo.ui.activity;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the camera's thumbnail bitmap to the photo file of SetIntroActivity, then adds that file
 * as an image row.
 */
public class BitmapSaveTask implements Runnable {

    final SetIntroActivity activity;

    final Bitmap bitmap;

    final String path;

    public BitmapSaveTask(SetIntroActivity activity, Bitmap bitmap, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public void run() {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        activity.runOnUiThread(new ImagePathUploadTask(activity, path));
    }
}
