/*
 * Opens the picture viewer on a list of image paths or URLs when the bound view is clicked. The
 * constructors store the list both as given and converted to PhotoModel objects, and they derive a
 * gravity from the editable flag. Each click passes the raw list, the start index, the editable
 * flag and lockFlag to PicturesActivity.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.photoselector.model.PhotoModel;
import com.photoselector.util.CommonUtils;
import com.norbeza.zhoumo.ui.activity.PicturesActivity;

import java.util.ArrayList;

public class ImageClickListener implements View.OnClickListener {

    private Context context;
    private int picIndex;
    private ArrayList<PhotoModel> photoModels;
    private ArrayList<String> pictures;
    private int gravity;
    private boolean editable = false;
    int lockFlag;

    public ImageClickListener(Context context, ArrayList<String> photoModels, int picIndex, boolean editable) {
        // Defaults lockFlag to 0.
        this(context, photoModels, picIndex, editable, 0);
    }

    public ImageClickListener(Context context, ArrayList<String> photoModels, int picIndex, boolean editable, int lockFlag) {
        this.context = context;
        this.picIndex = picIndex;
        this.photoModels = CommonUtils.toPhotoModels(photoModels);
        // Editable mode aligns to the top centre; otherwise the content is centred both ways.
        this.gravity = editable ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        this.pictures = photoModels;
        this.editable = editable;
        this.lockFlag = lockFlag;
    }

    @Override
    public void onClick(View v) {
        // A null or empty list launches nothing.
        if (pictures != null && !pictures.isEmpty()) {
            Intent intent = new Intent(context, PicturesActivity.class);
            intent.putStringArrayListExtra("extra_pics", pictures);
            intent.putExtra("editable", editable);
            intent.putExtra("pic_index", picIndex);
            intent.putExtra("lock", lockFlag);
            context.startActivity(intent);
        }
    }
}
