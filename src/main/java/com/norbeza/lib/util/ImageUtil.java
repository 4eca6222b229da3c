/*
 * Decodes bitmaps at reduced size, converts bitmaps to PNG bytes, and reads resource strings and
 * image aspect ratios. loadBitmap decodes twice. A bounds-only pass fills outWidth and outHeight,
 * and calculateSampleSize turns them into an inSampleSize through computeInitialSampleSize. A
 * second pass then decodes the pixels with that setting. An empty path falls back to the launcher
 * icon resource in both passes.
 */
package com.norbeza.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import com.norbeza.zhoumo.R;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    public static Bitmap loadBitmap(Resources res, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // decode bounds only
        if (TextUtils.isEmpty(filePath)) {
            BitmapFactory.decodeResource(res, R.drawable.ic_launcher, options);
        } else {
            BitmapFactory.decodeFile(filePath, options);
        }

        double w = options.outWidth;
        double h = options.outHeight;
        // Images no larger than 100 pixels on either side keep the default sample size and load at
        // full size. Larger ones are scaled toward 10000 pixels in total, with no minimum side
        // length.
        if (w > 100 || h > 100) {
            // set inSampleSize
            options.inSampleSize = calculateSampleSize(options, -1, 10000);
        }
        // decode full image
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return TextUtils.isEmpty(filePath) ? BitmapFactory.decodeResource(res, R.drawable.ic_launcher, options) : BitmapFactory.decodeFile(filePath, options);
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels. For
        // 2048x1536 and 10000, sqrt(3145728 / 10000) is about 17.7, so lowerBound is 18. With -1
        // it is 1, and with no minSideLength upperBound is 128.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the side limit allows less reduction than the pixel limit needs, the pixel limit
        // wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * @param options        解析图片的配置信息
     * @param minSideLength  用来指定图片的最小边长，如果想要将采样后的图片要显示在100*100的控件里面，就传100：）
     * @param maxNumOfPixels 用来指定图片的最大像素。比如你预加载整个图片，原图片的大小是2048*1536，那么最大的像素就是2048*1536 =
     *                       3145728，如果超过了需要对图片进行采样
     * @return sampleSize(<=8,2^n;>8,8n)
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Results up to 8 are raised to the next power of two, so 3 becomes 4. Larger results go
        // to the next multiple of 8, so the 18 from 2048x1536 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean bRecycle) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//将图片压缩到流中
        // Recycling comes after compress, which still needs the pixels; the bitmap can't be drawn
        // once recycled.
        if (bRecycle)
            bitmap.recycle();

        byte[] bytes = bos.toByteArray();//创建分配字节数组
        try {
            bos.close();//关闭输出流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String getResourceString(Context context, int id) {
        Resources r = context.getResources();
        TypedValue value = new TypedValue();
        // References are resolved and value.string is then dereferenced, so the id must lead to a
        // string-valued resource or this throws.
        r.getValue(id, value, true);
        return value.string.toString();
    }



    /**
     * Width over height of the image file at path, read from its bounds only; 0 when it can't be
     * read (an empty or remote path).
     */
    public static double getSizeScale(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that can't be decoded leaves the bounds at -1, and this check turns that into 0
        // instead of a negative ratio.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 0;
        }
        return (double) options.outWidth / options.outHeight;
    }
}
