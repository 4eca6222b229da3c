// Stand-in for the Umeng share SDK: only the members this app calls. Holds the image to share as
// given (resource id, file, address or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object source;
    private String title;

    public UMImage(Context context, int resourceId) {
        this.source = resourceId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
