/*
 * Forwards each picked photo to the add-review activity, passing the file's absolute path and the
 * width reported by the photo picker to insertPhoto.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;

import app.common.util.PhotoPicker;

import java.io.File;

public class ReviewImagePickListener implements PhotoPicker.PhotoCallback {

    private final AddReviewActivity activity;

    public ReviewImagePickListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoResult(File path, int width) {
        AddReviewActivity.insertPhoto(activity, path.getAbsolutePath(), width);
    }
}
