package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * The picture source of SetIntroActivity: 0 the camera into the photo file, 1 the gallery. Both
 * come back under REQUEST_TAKE_PHOTO; an empty photo file makes the result use the picked path.
 */
public class PickImageItemListener implements AdapterView.OnItemClickListener {

    final SetIntroActivity activity;

    public PickImageItemListener(SetIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.createPhotoUri());
                activity.startActivityForResult(captureIntent, SetIntroActivity.REQUEST_TAKE_PHOTO);
                break;
            case 1:
                activity.createPhotoUri();
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(pickIntent, SetIntroActivity.REQUEST_TAKE_PHOTO);
                break;
        }
    }
}
