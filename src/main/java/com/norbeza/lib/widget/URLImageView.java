package com.norbeza.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norbeza.lib.bitmap.BitmapDecoder;
import com.norbeza.lib.bitmap.BitmapMemeryCache;
import com.norbeza.lib.network.cache.NetworkFileCache;
import com.norbeza.lib.network.download.DownloadListener;
import com.norbeza.lib.network.download.HttpDownloader;
import app.util.AppLog;
import com.norbeza.zhoumo.config.SettingConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class URLImageView extends ImageView implements Handler.Callback,
		DownloadListener {
	public final static int MSG_RESET = 0;
	public final static int MSG_PROGRESS = 1;
	public final static int MSG_FAILED = 2;
	public final static int MSG_START = 3;
	public final static int MSG_BITMAP = 4;

	int requestWidth = -1;
	int requestHeight = -1;

	URL url;
	Handler handler = new Handler(this);

	protected ScaleType resultScale;
	protected ScaleType failedScale;
	
	
	private int inSampleSize = -1;
	
	public void setInSampleSize(int size){
		this.inSampleSize = size;
	}
	
	public int getInSampleSize(){
		return inSampleSize;
	}

	public void setRequestSize(int width, int height) {
		this.requestWidth = width;
		this.requestHeight = height;
	}

	public URLImageView(Context context) {
		super(context);
	}

	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public URLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleType getResultScale() {
		return resultScale;
	}

	public void setResultScale(ScaleType resultScale) {
		this.resultScale = resultScale;
	}

	public ScaleType getFailedScale() {
		return failedScale;
	}

	public void setFailedScale(ScaleType failedScale) {
		this.failedScale = failedScale;
	}

	public void loadImageUrlWithScale(String imageUrl, int drawableID,
			ScaleType preScale, ScaleType resultScale) {
		this.setScaleType(preScale);
		this.resultScale = resultScale;
		loadImageUrl(imageUrl, drawableID);
	}

	public void loadImageUrlWithScales(String imageUrl, int drawableID,
			ScaleType preScale, ScaleType resultScale, ScaleType failedScale) {
		this.loadImageUrlWithScale(imageUrl, drawableID, preScale, resultScale);
		this.failedScale = failedScale;
	}

	public void loadImage(String imageUrl, int drawableID) {
		loadImageUrl(imageUrl, drawableID);
	}

	public void loadImage(String imageUrl, int drawableID, ScaleType preScale, ScaleType resultScale) {
		loadImageUrlWithScale(imageUrl, drawableID, preScale, resultScale);
	}

	public void loadImageUrl(String imageURL, int drawableID) {
		try {
			HttpDownloader.getInstance().removeListener(url, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.setImageBitmap(null);

		url = null;

		if (drawableID > 0) {
			try {
				this.setImageResource(drawableID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			url = new URL(imageURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			onError(url, -1, "图片地址不正确");
			return;
		}
		AppLog.debug("[URLImageView setImageURL]  = " + imageURL);

		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = loadCachedBitmap(url);
				if (bitmap != null) {
					postBitmap(bitmap);
				} else if (!shouldBlockDownload()) {
					handler.sendEmptyMessage(MSG_RESET);
					HttpDownloader.getInstance().download(url, URLImageView.this);
				}
			}

		});
	}

	final static Executor EXECUTOR = Executors.newCachedThreadPool();

	final boolean shouldBlockDownload() {
		if (!SettingConfig.isMobileNetDownloadImage(getContext())) {
			ConnectivityManager conMan = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.getType() == 0) {
				// on a mobile network only cached images are shown
				return true;
			}

		}

		return false;
	}

	protected boolean isCurrentUrl(URL url) {
		try {
			if (this.url.equals(url)) {
				return true;
			}
		} catch (Exception e) {
			AppLog.debug(URLImageView.class.getSimpleName()
					+ e.getLocalizedMessage());
		}
		return false;
	}

	protected void onReset() {
	}

	@Override
	public final void onProgress(URL url, int total, int progress) {
		if (isCurrentUrl(url)) {
			Message msg = new Message();
			msg.what = MSG_PROGRESS;
			msg.arg1 = total;
			msg.arg2 = progress;
			handler.sendMessage(msg);
		}
	}

	protected void onProgressChanged(int total, int progress) {
	}

	@Override
	public final void onError(URL url, int errcode, String errMsg) {
		if (isCurrentUrl(url)) {
			Message msg = new Message();
			msg.what = MSG_FAILED;
			msg.arg1 = errcode;
			msg.obj = errMsg;
			handler.sendMessage(msg);
		}
	}

	protected void onLoadFailed(int errcode, String errMsg) {
	}

	@Override
	public final void onComplete(URL url) {
		if (isCurrentUrl(url)) {
			Message msg = new Message();
			msg.what = MSG_START;
			handler.sendMessage(msg);

			Bitmap bitmap = loadCachedBitmap(url);
			if (bitmap != null) {
				postBitmap(bitmap);
			} else {
				onError(url, -1, "下载的图片无法解码");
			}
		}
	}

	protected void onStart() {
	}

	private void postBitmap(Bitmap bitmap) {
		Message msg = new Message();
		msg.what = MSG_BITMAP;
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	protected void onBitmapLoaded() {
	}

	OnLoadingBitmapListener bitmapListener;

	/** The listener hears the result of the current load: a shown bitmap or a failed one. */
	public void setLoadingBitmapListener(OnLoadingBitmapListener listener) {
		this.bitmapListener = listener;
	}

	public interface OnLoadingBitmapListener {
		void onBitmapLoaded();

		void onBitmapAbsent();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RESET:
			onReset();
			break;
		case MSG_PROGRESS: {
			onProgressChanged(msg.arg1, msg.arg2);
		}
			break;
		case MSG_BITMAP: {
			if (resultScale != null) {
				this.setScaleType(resultScale);
			}
			this.setImageBitmap((Bitmap) msg.obj);
			onBitmapLoaded();
			if (bitmapListener != null) {
				bitmapListener.onBitmapLoaded();
			}
		}
			break;
		case MSG_FAILED: {
			onLoadFailed(msg.arg1, (String) msg.obj);
			if (bitmapListener != null) {
				bitmapListener.onBitmapAbsent();
			}
		}
			break;
		case MSG_START: {
			onStart();
		}
			break;
		default:
			break;
		}
		return false;
	}

	Bitmap decodeFile(File file) {
		int expo = -1;
		if (requestWidth >= 0 && requestHeight >= 0) {
			expo = requestWidth * requestHeight;
		}
		String url = file.getAbsolutePath();
		BitmapFactory.Options dopts = new BitmapFactory.Options();
		dopts.inPurgeable = true;
		dopts.inInputShareable = true;
		dopts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, dopts);

		if (inSampleSize != -1) {
			dopts.inSampleSize = inSampleSize;
		} else {
			dopts.inSampleSize = BitmapDecoder.computeSampleSize(dopts, -1,
					expo);

			// with a small memory cache, decode at half size at least
			if (BitmapMemeryCache.getInstance().getMaxSize() < 8 * 1024 * 1024
					&& dopts.inSampleSize == 1) {
				dopts.inSampleSize = 2;
			}	
		}
		AppLog.debug("inSampleSize " + dopts.inSampleSize);

		dopts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(url, dopts);

		return bitmap;
	}

	Bitmap loadCachedBitmap(URL url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = null;
		String urlString = NetworkFileCache.getInstance().buildFileName(url,
				false);
		if ((bitmap = BitmapMemeryCache.getInstance().getBitmap(urlString)) != null) {
			AppLog.debug("getBitmapFromMemCache url = " + url.getPath());
			return bitmap;
		} else {
			File cachedFile = NetworkFileCache.getInstance()
					.getCachedFile(url);
			if (cachedFile != null) {
				AppLog.debug("cachedResponseFile url = " + url.getPath());
				bitmap = decodeFile(cachedFile);

				if (bitmap != null) {
					BitmapMemeryCache.getInstance().putBitmap(urlString,
							bitmap);
					return bitmap;
				}
			}
		}

		return null;
	}

}
