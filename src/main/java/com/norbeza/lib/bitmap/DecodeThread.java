/*
 * Decodes an image file into a bitmap on a background thread in two passes, first reading only the
 * bounds and then decoding with a sample size worked out from those bounds and the requested size.
 * The result, possibly null, goes to the listener on the main thread.
 */
package com.norbeza.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DecodeThread extends AsyncTask<String, Void, Bitmap>{
	public interface DecodeListener {
		public void onBitmapDecoded(Bitmap bmp);
	}
	
	/**
	 * One thread shared by every decode, so decodes run one at a time.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(1);
	
	
	File file;
	int reqWidth;
	int reqHeight;
	DecodeListener listener;
	
	public DecodeThread(DecodeListener listener, File file, int reqWidth, int reqHeight) {
		super();
		this.listener = listener;
		this.file = file;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		Bitmap bmp = null;
		if(file != null) {
			String filePath = file.getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// A cancel between the two passes skips the full decode and leaves the result null.
			if(!isCancelled()) {
				options.inSampleSize = BitmapDecoder.computeSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(filePath, options);
			}
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if(listener != null) {
			listener.onBitmapDecoded(bmp);
		}
	}
	
	
}
