// Stand-in for the PictureSelector 2 library: only the members this app calls. The pictures come from
// the phone's image picker (see PictureSelectionModel). obtainMultipleResult reads the picked
// addresses from the result intent, copies content addresses to files, and, as the last request
// asked, crops each picture to the aspect ratio (centre crop) and re-encodes it as JPEG.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final String TAG = "PictureSelector";
    static PictureSelectionModel lastRequest;
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The intent's ClipData or data URI is read here, but the real library instead takes the
     * selection list that its own picker activity stored in the result intent's extras, with the
     * crop and compress paths already filled in.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        PictureSelectionModel request = lastRequest;
        for (int i = 0; i < uris.size(); i++) {
            String path = toFile(uris.get(i), i);
            if (path == null) {
                continue;
            }
            String cutPath = null;
            String compressPath = null;
            if (request != null && request.enableCrop) {
                cutPath = write(path, request.aspectRatioX, request.aspectRatioY, 100, "crop_" + i);
            }
            if (request != null && request.compress) {
                compressPath = write(cutPath != null ? cutPath : path, 0, 0, request.cropCompressQuality, "compress_" + i);
            }
            result.add(new LocalMedia(path, cutPath, compressPath));
        }
        return result;
    }

    private static String toFile(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File out = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /** Centre-crops to ratioX:ratioY (when both are set) and writes a JPEG; on failure returns path. */
    private static String write(String path, int ratioX, int ratioY, int quality, String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || appContext == null) {
            return path;
        }
        Bitmap out = bitmap;
        // The crop is a fixed centre crop with no user step, whereas the real library opens a crop
        // screen where the user places the frame.
        if (ratioX > 0 && ratioY > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int cw = Math.min(w, h * ratioX / ratioY);
            int ch = Math.min(h, w * ratioY / ratioX);
            if (cw > 0 && ch > 0) {
                out = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
        }
        File file = new File(appContext.getCacheDir(), name + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "cannot write " + file, e);
            return path;
        }
    }
}
