/*
 * Gets images from the camera or the picture-selector gallery and compresses them off the UI
 * thread. Callers forward onActivityResult here and receive each compressed file through
 * PhotoCallback. Results are routed by request code. Camera results fall back from cameraFile to a
 * path resolved from the intent, and then to its bitmap extra. Gallery results go to list
 * compression. Every compression starts a new Thread and sets compressing first, and the mediaList
 * flag switches to the *Async task family. cameraFile is shared state: createCameraUri writes it,
 * and onActivityResult and compressBitmap read it.
 */
package app.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.util.CropIntentFactory;
import app.util.StorageUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility for taking photos with the camera or picking them from the gallery, and compressing them.
 */
public class PhotoPicker {
    /**
     * Request code matched in onActivityResult for camera results.
     */
    public static final int REQUEST_CAMERA = 0xff;
    public static final int REQUEST_CROP = 0xfd;

    /**
     * Host activity. It is passed to the picture selector and the dialog, and every compression
     * task uses it to get back onto the UI thread.
     */
    public Activity activity;
    /**
     * Set by createCameraUri and read by onActivityResult and compressBitmap, so it must be set
     * before a camera result is handled.
     */
    public File cameraFile;

    /**
     * Set true just before each compression thread starts. CompressPathTask, CompressBitmapTask
     * and CompressMediaTask reset it after posting their results.
     */
    public boolean compressing = false;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The selection comes back through the host activity's onActivityResult with
     * PictureConfig.CHOOSE_REQUEST, which onActivityResult below matches.
     */
    private void openGallery(int maxSelected) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelected)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Static entry point that delegates to the private openGallery; maxSelected caps the
     * selection, and at least one image is required.
     */
    public static void openGalleryFor(PhotoPicker activityPicker, int maxSelected) {
        activityPicker.openGallery(maxSelected);
    }

    /**
     * Item labels come from R.array.take_picture_dialog_items, and ImageSourceClickListener
     * handles the chosen item with this picker and maxSelected.
     */
    private void showTakePictureDialog(FragmentManager fm, int maxSelected) {
        CustomDialog takeCameraDialog = new CustomDialog();
        takeCameraDialog.setItems(activity,
                activity.getResources().getStringArray(R.array.take_picture_dialog_items),
                new ImageSourceClickListener(this, maxSelected));
        takeCameraDialog.show(fm);
    }

    public void showTakePictureDialogOnUi(FragmentManager manager, int maxSelected) {
        // Posts a PermissionRequestTask carrying the selection limit to the UI thread, so this
        // method can be called from any thread.
        activity.runOnUiThread(new PermissionRequestTask(this, maxSelected));
    }

    public void compressMediaList(List<LocalMedia> mediaList, int requestCode, PhotoCallback callback) {
        // Set before the thread starts so that callers checking compressing see it at once.
        this.compressing = true;
        new Thread(new CompressMediaTask(this, mediaList, callback, requestCode)).start();
    }

    public void compressPath(String path, PhotoCallback callback) {
        this.compressing = true;
        new Thread(new CompressPathTask(this, path, callback)).start();
    }

    public void compressBitmap(Bitmap photo, PhotoCallback callback) {
        // A null bitmap is ignored: no thread starts and the callback is never called.
        if (null == photo) {
            return;
        }
        // The cache location is derived from the camera file's path, so cameraFile must already be
        // set.
        String path = cameraFile.getAbsolutePath();

        this.compressing = true;
        new Thread(new CompressBitmapTask(this, photo, path, callback)).start();
    }

    /**
     * requestCodeSelection is used only for gallery list compression. When mediaList is true, the
     * *Async variant is used for every source.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, int requestCodeSelection, boolean mediaList, PhotoCallback callback) {
        // Any other request code, or a camera result that is not RESULT_OK, is ignored.
        if (REQUEST_CAMERA == requestCode && Activity.RESULT_OK == resultCode) {
            // A non-empty cameraFile means the capture was written there. Otherwise the result is
            // looked for in the returned intent.
            if (cameraFile.exists() && cameraFile.length() > 0) {
                if (mediaList) {
                    compressPathAsync(cameraFile.getAbsolutePath(), callback);
                } else {
                    compressPath(cameraFile.getAbsolutePath(), callback);
                }
            } else {
                String path = null == data ? null : getPathFromIntent(data);
                // Compress High Resolution Image
                if (null != path) {
                    if (mediaList) {
                        compressPathAsync(path, callback);
                    } else {
                        compressPath(path, callback);
                    }
                } else {
                    // Last resort is the bitmap stored under the "data" extra. With no extras, the
                    // result is dropped without a callback.
                    Bundle extras = null == data ? null : data.getExtras();
                    if (null != extras) {
                        Bitmap photo = (Bitmap) extras.get("data");
                        if (mediaList) {
                            compressBitmapAsync(photo, callback);
                        } else {
                            compressBitmap(photo, callback);
                        }
                    }
                }
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // resultCode is not checked on this branch. A null or empty selection only shows the
            // no-photo toast.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (null != selectList && !selectList.isEmpty()) {
                if (mediaList) {
                    compressMediaListAsync(selectList, requestCodeSelection, callback);
                } else {
                    compressMediaList(selectList, requestCodeSelection, callback);
                }
            } else {
                Toast.makeText(activity, R.string.no_photo_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates a new image file for CAMERA.
     *
     * @param subDir:  Any string, for example: images、records、attachments、iso-8601 timestamp.
     * @param imgName: File name, if it's blank(null) will use a default name for your.
     * @return File object for the file, or null if the directory can't be created.
     */
    public File createImageFile(String subDir, String imgName) {
        // An existing directory is reused. If mkdirs fails, the method returns null, and callers
        // must handle that.
        File mediaStorageDir = StorageUtils.getFilesSubDir(ZhoumoApp.getInstance(), subDir);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("CropPhotoUtils", "failed to create directory");
                return null;
            }
        }

        // A blank name becomes IMG_ plus a timestamp to the second plus the crop output extension,
        // so two calls within the same second produce the same path.
        if (TextUtils.isEmpty(imgName)) {
            // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            imgName = "IMG_" + timeStamp + "." + CropIntentFactory.OUTPUT_FORMAT;
        }

        return new File(mediaStorageDir.getPath() + File.separator + imgName);
    }

    /**
     * Resolves a filesystem path for the intent's Uri in up to three steps: the file-scheme path,
     * then a MediaStore lookup by document id, then a query on the Uri itself. Returns null when
     * no step yields a path.
     */
    public String getPathFromIntent(Intent data) {
        Uri uri = data.getData();
        if (null == uri) {
            return null;
        }

        Log.d("addOrderComment", "select image:" + uri.toString());
        String picturePath = null;

        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            picturePath = uri.getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 or more than.
            try {
                // A document id such as "image:42" yields "42", which is then looked up as the _ID
                // of an external image. Non-document Uris throw IllegalArgumentException and ids
                // without a colon throw ArrayIndexOutOfBoundsException; both are caught and fall
                // through to the generic query.
                String wholeID = DocumentsContract.getDocumentId(uri);
                String id = wholeID.split(":")[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = activity.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);
                // If no row is found, picturePath stays null and the fallback below runs.
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (null == picturePath) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // loadInBackground runs the query synchronously on the calling thread.
            CursorLoader loader = new CursorLoader(activity, uri, filePathColumn, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without a DATA column gives index -1, which is skipped here.
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }

        return picturePath;
    }

    public Uri createCameraUri() {
        cameraFile = createImageFile(null, null);
        return Uri.fromFile(cameraFile);
    }

    /**
     * Same contract as compressMediaList but runs CompressListTask; onActivityResult chooses it
     * when mediaList is true.
     */
    public void compressMediaListAsync(List<LocalMedia> mediaList, int requestCode, PhotoCallback callback) {
        this.compressing = true;
        new Thread(new CompressListTask(this, mediaList, callback, requestCode)).start();
    }

    public void compressPathAsync(String path, PhotoCallback callback) {
        this.compressing = true;
        new Thread(new SingleCompressTask(this, path, callback)).start();
    }

    /**
     * A null bitmap is ignored, as in compressBitmap.
     */
    public void compressBitmapAsync(Bitmap photo, PhotoCallback callback) {
        if (null == photo) {
            return;
        }
        String path = cameraFile.getAbsolutePath();

        this.compressing = true;
        new Thread(new BitmapCompressTask(this, photo, path, callback)).start();
    }

    /**
     * Receives each compressed file. BitmapResultNotifier and PathResultNotifier pass -1 as
     * requestCode.
     */
    public interface PhotoCallback {
        void onPhotoResult(File file, int requestCode);
    }
}
