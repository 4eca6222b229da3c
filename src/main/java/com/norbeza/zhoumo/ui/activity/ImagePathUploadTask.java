package com.norbeza.zhoumo.ui.activity;

import android.os.Looper;

/**
 * Adds one image file to SetIntroActivity as an image row, on the UI thread.
 */
public class ImagePathUploadTask implements Runnable {

    final SetIntroActivity activity;

    final String path;

    public ImagePathUploadTask(SetIntroActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this);
            return;
        }
        activity.addItem(2, path);
    }
}
