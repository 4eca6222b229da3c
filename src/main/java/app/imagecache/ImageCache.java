/*
 * Locates or creates an image cache directory under the app's cache storage and keeps it in a
 * lazily created shared instance, whose clear() empties that directory through StorageUtils.
 */
package app.imagecache;

import android.content.Context;

import com.norbeza.lib.ZWApp;

import app.util.AppLog;
import app.util.StorageUtils;

import java.io.File;

/**
 * 图片缓存目录
 */
public class ImageCache {

    public static ImageCache instance;

    /**
     * Tries the external cache dir first, then the internal one. It returns the first image
     * subdirectory that already exists or that a single-level mkdir creates, and null when both
     * attempts fail.
     */
    public static File findCacheDir() {
        Context context = ZWApp.getInstance().getApplicationContext();
        File[] dirs = new File[]{context.getExternalCacheDir(), context.getCacheDir()};
        // Search for cache dir from the top to the bottom
        for (File dir : dirs) {
            File imageCacheDir = new File(dir, "/image/");
            if (imageCacheDir.exists() && imageCacheDir.isDirectory()) {
                return imageCacheDir;
            } else {
                if (imageCacheDir.mkdir()) return imageCacheDir;
            }
        }
        return null;
    }

    public File dir;
    public static final Object lock = new Object();

    public static ImageCache getInstance() {
        // Creation happens under lock, so concurrent first callers share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageCache(findCacheDir());
            }
            return instance;
        }
    }

    public ImageCache(File dir) {
        this.dir = dir;
        if (this.dir.exists() && dir.isDirectory()) {
            AppLog.instance.verbose("NetworkFileCache constructor cache dir = " + dir);
        }
    }

    public File getDir() {
        return dir;
    }

    /*************** 清除图片缓存　******************/
    public void clear() {
        StorageUtils.clearDirectory(getDir());
    }

}
