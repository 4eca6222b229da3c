/*
 * Fetches an image URL into the file cache on a shared pool of five threads, reusing a file that
 * is already cached. Then, on the main thread, it starts a scaled decode of that file and reports
 * the bitmap or the failure to a listener. The listener is held only weakly, so if it has been
 * collected no callback happens. The target size only takes effect if it is set before the
 * download finishes.
 */
package com.norbeza.lib.bitmap;

import android.graphics.Bitmap;

import com.norbeza.lib.network.cache.NetworkFileCache;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadImageTask extends AsyncTask<String, Void, File> {
	public interface OnDownloadedListener {
		void onDownloaded(Bitmap bmp);
		void onDownloadFailed();
	}
	
	public static ExecutorService executor = Executors.newFixedThreadPool(5);
	
	int targetWidth = -1;
	int targetHeight = -1;
	DecodeThread decodeThread;
	
	WeakReference<OnDownloadedListener> listenerRef;
	public void startDownload(String url) {
		executeOnExecutor(executor, url);
	}
	
	public void setTargetSize(int targetWidth, int targetHeight) {
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}
	public void setOnDownloadedListener(OnDownloadedListener listener) {
		if(listenerRef != null) {
			listenerRef.clear();
			listenerRef = null;
		}
		this.listenerRef = new WeakReference<DownloadImageTask.OnDownloadedListener>(listener);
	}
	
	@Override
	protected File doInBackground(String... params) {
		String urlString = params[0];
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlString);
			File f = NetworkFileCache.getInstance().getCachedFile(url);
			if(f != null)
				return f;
			
			con = (HttpURLConnection)url.openConnection();
			con.setUseCaches(true);
			con.connect();
			int responseCode = con.getResponseCode();
			if(responseCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			con.getContentType();
			//Download file
			NetworkFileCache.getInstance().writeToCache(url, con.getInputStream());
			f = NetworkFileCache.getInstance().getCachedFile(url);
			if(f == null)
				return null;
			return f;
		} catch(Exception e) {
			return null;
		} finally {
			if(con != null)
				con.disconnect();
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(decodeThread!=null) {
			decodeThread.cancel(true);
			decodeThread = null;
		}
	}
	
	@Override
	protected void onPostExecute(File result) {
		// With targets set, the pixel budget is width times height and is passed as the second
		// size argument, with -1 as the first. That gives a ratio of ceil(sqrt(image pixels /
		// budget)): a 2000x1500 image with a 400x300 target gives sqrt(25) = 5, rounded up to a
		// sample size of 8. Without targets the sample size is 1. A null file still starts a
		// decode, which yields null and so reaches onDownloadFailed.
		int maxPixel = -1;
		if(targetWidth >= 0 && targetHeight >= 0)
			maxPixel = targetWidth * targetHeight;
		try {
			decodeThread = BitmapDecoder.startDecode(new DecodeThread.DecodeListener() {

				@Override
				public void onBitmapDecoded(Bitmap bmp) {
					if(isCancelled()) {
						return;
					}
					if(listenerRef != null && listenerRef.get() != null) {
						if(bmp != null)
							listenerRef.get().onDownloaded(bmp);
						else
							listenerRef.get().onDownloadFailed();
					}
				}
				
			}, result, -1, maxPixel);
		} catch(Exception e) {
			
		}
	}
}
