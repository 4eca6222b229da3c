/*
 * Encodes a string as a square QR code bitmap. ZXing builds the module matrix, which is then
 * copied into an ARGB pixel array.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 将二维码字符串编码成Image
 */
public final class QrCodeEncoder {
    public static final int BLACK_PIXEL = 0xff000000;

    /**
     * 将字符串编码成二维码{@link Bitmap}
     *
     * @param str 要编码的{@link String}
     * @param dim 二维码图片的宽度和高度，基于图像的长宽相等，单位为像素
     * @return 二维码的Bitmap
     * @throws WriterException 当字符串不能被编码的时候，抛出{@link WriterException}
     */
    public static Bitmap encode(String str, int dim) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // 设置二维码字符集
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // ZXing may return a matrix larger than dim when the code does not fit, so the bitmap size
        // is read from the matrix, not from dim.
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, dim, dim, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Unset modules stay 0, which is fully transparent in ARGB_8888, not white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: x 3 on row 2 of a 100-wide matrix lands at 203.
                    pixels[y * width + x] = BLACK_PIXEL;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
