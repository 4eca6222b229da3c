package com.norbeza.zhoumo.ui.activity;

import android.text.TextUtils;

import com.photoselector.model.PhotoModel;

import java.util.List;

/**
 * Adds each picked photo of SetIntroActivity as an image row, on the UI thread; the files are
 * uploaded when the intro is saved.
 */
public class PhotoListUploadTask implements Runnable {

    final SetIntroActivity activity;

    final List<PhotoModel> photos;

    public PhotoListUploadTask(SetIntroActivity activity, List<PhotoModel> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void run() {
        for (PhotoModel photo : photos) {
            if (photo != null && !TextUtils.isEmpty(photo.getOriginalPath())) {
                activity.runOnUiThread(new ImagePathUploadTask(activity, photo.getOriginalPath()));
            }
        }
    }
}
