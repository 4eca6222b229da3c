package com.photoselector.util;

import android.content.Context;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * Helpers of the photo picker: a list of picture paths as PhotoModels (toPhotoModels), and the application
 * context kept by the preview screen (init).
 */
public class CommonUtils {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** One unchecked PhotoModel per path, in order; null gives an empty list. */
    public static ArrayList<PhotoModel> toPhotoModels(ArrayList<String> paths) {
        ArrayList<PhotoModel> models = new ArrayList<PhotoModel>();
        if (paths != null) {
            for (String path : paths) {
                models.add(new PhotoModel(path));
            }
        }
        return models;
    }
}
