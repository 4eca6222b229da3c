package app.common.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * Maps a picker item to an image source. Camera results return with request code 255; gallery
 * results return with the caller's requestCode.
 */
public class ImageSourceClickListener implements AdapterView.OnItemClickListener {
    public final PhotoPicker picker;
    public final int requestCode;

    public ImageSourceClickListener(PhotoPicker picker, int requestCode) {
        this.picker = picker;
        this.requestCode = requestCode;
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
            PhotoPicker.openGalleryFor(picker, requestCode);
        }
    }
}
