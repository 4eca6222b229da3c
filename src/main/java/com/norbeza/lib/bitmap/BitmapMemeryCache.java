/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose budget is measured in bytes, so the
 * least recently used bitmaps are evicted once their total byte size passes the limit. The single
 * instance is built lazily from the application context.
 */
package com.norbeza.lib.bitmap;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import app.util.AppLog;
import com.norbeza.zhoumo.ZhoumoApp;

public class BitmapMemeryCache {

	private static BitmapMemeryCache instance;
	public static BitmapMemeryCache getInstance() {
		if(instance == null) {
			instance = new BitmapMemeryCache(ZhoumoApp.getInstance().getApplicationContext());
		}
		return instance;
	}
	
	private LruCache<String, Bitmap> cache;

	public int getMaxSize() {
		if(cache == null)
			return 0;
		return cache.maxSize();
	}
	private BitmapMemeryCache(Context context) {
		// The budget is one eighth of the memory class in bytes; for example, a memory class of 64
		// gives 64*1024*1024/8 = 8,388,608 bytes. Without a context the budget stays at 8 MB.
		int memClass = 8 * 1024 * 1024;
		if (context != null) {
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int deviceClass = activityManager.getMemoryClass();
			AppLog.debug("BitmapMemoryCache memoryClass = "+deviceClass);
			memClass = 1024 * 1024 * deviceClass /8;
		}

		AppLog.debug("BitmapMemoryCache lrucache cache size = "+(memClass/1024));
		cache = new LruCache<String, Bitmap>(memClass) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return BitmapMemeryCache.getBitmapSize(bitmap);
			}

		};
	}

	/**
	 * An existing entry for the key is kept, not replaced.
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (getBitmap(key) == null)
			cache.put(key, bitmap);
		System.gc();
	}

	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected static int getBitmapSize(Bitmap bmp) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bmp.getByteCount();
		} else {
			return bmp.getRowBytes() * bmp.getHeight();
		}
	}

}
