package app.core.lib.image.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops a picked image to the target's size, keeping its centre (Glide's transform replaces the
 * request's centerCrop, so this one does the crop).
 */
public class ImageTransformation extends BitmapTransformation {

    public ImageTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool.get(outWidth, outHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888), source, outWidth, outHeight);
    }

    @Override
    public String getId() {
        return "ImageTransformation";
    }
}
