/*
 * Full-page photo view: one ImageView filling the frame, filled from a PhotoModel's file path
 * through GlideManager.
 */
package com.photoselector.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoselector.model.PhotoModel;

import java.io.File;

import app.util.GlideManager;

/**
 * One page of PhotoPreviewAdapter: the photo of a PhotoModel (its original file), fitted into the
 * page.
 */
public class PhotoPreview extends FrameLayout {

    final ImageView imageView;

    public PhotoPreview(Context context) {
        super(context);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the aspect ratio and shows the whole photo, leaving empty bands on the
        // short sides.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadImage(PhotoModel photo) {
        // A null model or path returns without loading, so the ImageView keeps whatever it showed
        // before.
        if (photo == null || photo.getOriginalPath() == null) {
            return;
        }
        GlideManager.with(getContext()).load(new File(photo.getOriginalPath())).into(imageView);
    }
}
