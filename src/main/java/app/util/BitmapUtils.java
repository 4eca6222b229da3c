/*
 * Produces JPEG copies of pictures that fit a maximum width and height and, optionally, a file
 * size, fixing EXIF rotation on the way. It also rotates bitmaps, overlays one on another, renders
 * views and saves PNGs. A file goes through saveCompressedFileWithQuality: a bounds-only decode
 * picks a power-of-two sample size, and the sampled decode is rotated by readPictureDegree.
 * saveCompressedBitmapWithQuality then scales to fit exactly, encodes and writes the result. The
 * other save entry points pass maxKb 0, which skips the quality loop.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import com.norbeza.lib.ZWApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: compressed copies of pictures for upload (JPEG, scaled to fit maxWidth x
 * maxHeight, 0 meaning no limit), rotation, overlays and saving.
 */
public class BitmapUtils {

    /** Where the compressed copy of a picture goes, the same for the same path. */
    public static String getCachePath(String path) {
        // Cache files share an "image" subdirectory; the hex hash of the full path before the file
        // name keeps same-named pictures from different folders apart.
        File dir = StorageUtils.getCacheSubDir(ZWApp.getInstance(), "image");
        return new File(dir, Integer.toHexString(path.hashCode()) + "_" + new File(path).getName()).getPath();
    }

    public static File saveCompressedFile(String src, String dst, int maxWidth, int maxHeight) {
        return saveCompressedFileWithQuality(src, dst, maxWidth, maxHeight, 0);
    }

    /** maxKb above 0 lowers the JPEG quality until the file fits. */
    public static File saveCompressedFileWithQuality(String src, String dst, int maxWidth, int maxHeight, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills in only outWidth and outHeight, with no pixels, so the sample
        // size is chosen before any image memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        // The sample doubles only while halving once more still leaves a side at or above its
        // limit, so the decoded image never drops below the bounds. Example: 4000 wide with
        // maxWidth 1000 gives 4000/2 = 2000, so sample 2; then 4000/4 = 1000, so sample 4; then
        // 4000/8 = 500 stops the loop, and the decode is 1000 wide.
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        // Fresh options, because inJustDecodeBounds must be off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // A missing or undecodable file ends here with null.
        if (bitmap == null) return null;
        // Rotation comes before scaling, so the next step's width and height limits apply to the
        // picture as it should be shown.
        bitmap = rotateBitmap(readPictureDegree(src), bitmap);
        return saveCompressedBitmapWithQuality(bitmap, dst, maxWidth, maxHeight, maxKb);
    }

    public static File saveCompressedBitmap(Bitmap bitmap, String dst, int maxWidth, int maxHeight) {
        return saveCompressedBitmapWithQuality(bitmap, dst, maxWidth, maxHeight, 0);
    }

    public static File saveCompressedBitmapWithQuality(Bitmap bitmap, String dst, int maxWidth, int maxHeight, int maxKb) {
        if (bitmap == null) return null;
        float scale = 1f;
        // The width ratio is applied first, and the height check uses the width-scaled height, so
        // the smaller ratio wins. Example: 2000x3000 with limits 1000x1000 gives 0.5 from the
        // width, then 3000 * 0.5 = 1500 > 1000, so the scale becomes 1000/3000 and the result is
        // 667x1000.
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) scale = (float) maxWidth / bitmap.getWidth();
        if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) scale = (float) maxHeight / bitmap.getHeight();
        if (scale < 1f) {
            // Math.max(1, ...) keeps each side at least one pixel, since createScaledBitmap
            // rejects a zero width or height.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at quality 90. When maxKb is above 0, the quality drops by 10 while the encoded
        // size exceeds maxKb * 1024 bytes, stopping at 10 even if the file is still too large.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxKb > 0 && out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // Emptying the buffer makes each try's size measured on its own output alone.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The file is written once, after the final quality is chosen; a write error prints the
        // trace and returns null.
        File file = new File(dst);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The rotation recorded in the picture's EXIF data, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            // Mirrored and other orientations fall to the default 0, and an unreadable file also
            // gives 0 through the catch.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Returns the same bitmap for 0 degrees or null; otherwise a new rotated bitmap, with the
        // source left as it was.
        if (degrees == 0 || bitmap == null) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Draws the drawable over the centre of the bitmap: in place when it is mutable, else on a copy. */
    public static Bitmap overlayCenter(Resources res, Bitmap bitmap, int drawableId) {
        Bitmap overlay = BitmapFactory.decodeResource(res, drawableId);
        if (bitmap == null || overlay == null) return bitmap;
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The offsets are half the size difference, negative when the overlay is larger, so it
        // stays centred and its edges are clipped.
        new Canvas(target).drawBitmap(overlay, (target.getWidth() - overlay.getWidth()) / 2f,
                (target.getHeight() - overlay.getHeight()) / 2f, null);
        return target;
    }

    public static Bitmap viewToBitmap(View view) {
        // Each side is floored at 1 pixel because createBitmap fails on a zero size, as for a view
        // not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves as PNG in the app's pictures folder. */
    public static File saveBitmap(Context context, Bitmap bitmap, String name) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the file goes
        // to internal storage instead.
        if (dir == null) dir = context.getFilesDir();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
