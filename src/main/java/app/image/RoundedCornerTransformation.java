/*
 * Paints the source through a clamped BitmapShader into a rounded rectangle on an ARGB_8888
 * bitmap, taken from Glide's pool when available. The output size comes from the source, cropped
 * to width:height when both are positive; outWidth and outHeight don't affect it.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds an image's corners (radius in px), inset by margin px. Given a width and height, the
 * image is first cropped about its centre to that aspect ratio.
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    private final float width;
    private final float height;
    private final int radius;
    private final int margin;

    public RoundedCornerTransformation(Context context, int radius, int margin) {
        this(context, 0, 0, radius, margin);
    }

    public RoundedCornerTransformation(Context context, float width, float height, int radius, int margin) {
        super(context);
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (width > 0 && height > 0) {
            // Keeps the side that fits and shrinks the other: a 400×300 source with ratio 1:1 has
            // 400 > 300, so w becomes round(300·1/1) = 300, giving 300×300.
            if (w * height > h * width) {
                w = Math.round(h * width / height);
            } else {
                h = Math.round(w * height / width);
            }
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // The pool may have no bitmap of this size and config; a new one is made then.
        if (result == null) result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting by half the size difference centres the source: with the 400-wide source and w
        // = 300 the offset is -50, dropping 50 px on each side.
        matrix.setTranslate((w - source.getWidth()) / 2f, (h - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only the inset rounded rectangle is painted: a margin of 4 on 300×300 paints from 4 to
        // 296 on both axes.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Every parameter is in the id, so Glide caches each configuration separately.
        return "RoundedCornerTransformation(" + width + "," + height + "," + radius + "," + margin + ")";
    }
}
