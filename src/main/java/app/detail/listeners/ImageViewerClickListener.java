/*
 * Opens the large-image viewer over a list of image URLs when the view is clicked, and does
 * nothing if the list is null or empty.
 */
package app.detail.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.viewbigimage.ViewBigImageActivity;

import java.util.ArrayList;

public class ImageViewerClickListener implements View.OnClickListener {

    public Context context;
    public ArrayList<String> imageUrls;
    public boolean showOriginal = false;
    public int position = 0;
    public int startIndex;

    /**
     * Delegates with position 0, so the viewer opens on the first image.
     */
    public ImageViewerClickListener(Context context, ArrayList<String> imageUrls, int startIndex, boolean showOriginal) {
        this(context, imageUrls, startIndex, showOriginal, 0);
    }

    public ImageViewerClickListener(Context context, ArrayList<String> imageUrls, int startIndex, boolean showOriginal, int position) {
        this.context = context;
        this.startIndex = startIndex;
        this.imageUrls = imageUrls;
        this.showOriginal = showOriginal;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (imageUrls != null && !imageUrls.isEmpty()) {
            Intent intent = new Intent(context, ViewBigImageActivity.class);
            // The viewer gets a fixed selet value of 2, the position to show first and the full
            // URL list.
            intent.putExtra("selet", 2);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("imageList", imageUrls);
            context.startActivity(intent);
        }
    }

}
