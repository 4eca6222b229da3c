package app.common.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * Maps a picker item to an image source. Camera results return with request code 255; the gallery
 * opens with the caller's maximum selection.
 */
public class ImageSourceClickListener implements AdapterView.OnItemClickListener {
    public final PhotoPicker picker;
    public final int maxSelected;

    public ImageSourceClickListener(PhotoPicker picker, int maxSelected) {
        this.picker = picker;
        this.maxSelected = maxSelected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // first item takes a photo with the camera, the others pick from the gallery
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri cameraUri = picker.createCameraUri();
            // The camera writes the full image to this uri rather than returning it in the result
            // intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            picker.activity.startActivityForResult(intent, PhotoPicker.REQUEST_CAMERA);

        } else {
            // The gallery opens directly here, with no permission request.
            PhotoPicker.openGalleryFor(picker, maxSelected);
        }
    }
}
