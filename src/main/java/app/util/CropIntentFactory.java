/*
 * Builds an Intent for the "com.android.camera.action.CROP" action that crops a source image URI
 * to a given size and saves it as JPEG. createCropIntent passes DEFAULT_CROP_SIZE for both axes to
 * createCropIntentWithSize, so both entry points share one set of extras.
 */
package app.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class CropIntentFactory
{

    /**
     * Pixel size that createCropIntent uses for both axes, so its crop is always a 120 by 120
     * square.
     */
    public static final int DEFAULT_CROP_SIZE = 120;

    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    /**
     * @return 裁剪Intent
     */
    public static Intent createCropIntent(Uri srcFileUri, String srcFileMime, Uri destFileUri)
    {
        return createCropIntentWithSize(srcFileUri, srcFileMime, destFileUri, DEFAULT_CROP_SIZE, DEFAULT_CROP_SIZE);
    }

    /**
     * @return 带裁剪尺寸的 Intent
     */
    public static Intent createCropIntentWithSize(Uri srcFileUri, String srcFileMime, Uri destFileUri, int cropX, int cropY)
    {
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // Lets the activity that handles the crop open srcFileUri for reading.
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// flag

        cropIntent.setDataAndType(srcFileUri, srcFileMime); // data & type
        cropIntent.putExtra("crop", "true"); // crop
        // The same values set both the aspect ratio and the output size, so cropX 200 and cropY
        // 100 ask for a 2:1 crop written as a 200 by 100 image.
        cropIntent.putExtra("aspectX", cropX); // aspect
        cropIntent.putExtra("aspectY", cropY);
        cropIntent.putExtra("outputX", cropX); // output size
        cropIntent.putExtra("outputY", cropY);
        cropIntent.putExtra("scale", true);
        // A null destFileUri makes the crop write its result back to the source URI.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destFileUri == null ? srcFileUri : destFileUri);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", OUTPUT_FORMAT);
        cropIntent.putExtra("noFaceDetection", true);
        return cropIntent;
    }

}
