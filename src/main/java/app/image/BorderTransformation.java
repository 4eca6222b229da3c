/*
 * Returns a mutable ARGB_8888 copy of the source with a stroked rectangle drawn on it; the result
 * keeps the source's size, whatever outWidth and outHeight are.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws a border of the given width (dp) and colour along the image's edges.
 */
public class BorderTransformation extends BitmapTransformation {
    private final float borderPx;
    private final int color;

    public BorderTransformation(Context context, int borderDp, int color) {
        super(context);
        // Converts dp to px once: 2 dp at density 3.0 gives 6 px.
        this.borderPx = borderDp * context.getResources().getDisplayMetrics().density;
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderPx);
        paint.setColor(color);
        // A stroke is centred on its path, so insetting by half the width keeps the whole border
        // inside the bitmap: with 6 px the path lies 3 px in, covering pixels 0 to 6.
        float half = borderPx / 2f;
        new Canvas(result).drawRect(half, half, result.getWidth() - half, result.getHeight() - half, paint);
        return result;
    }

    @Override
    public String getId() {
        // Width and colour are in the id so Glide caches differently bordered results apart.
        return "BorderTransformation(" + borderPx + "," + color + ")";
    }
}
