/*
 * Image view that shows load progress on an optional ProgressBar and shows an error drawable and
 * scale on failure. The overridden hooks reset and show the bar at start, update its maximum and
 * position on progress, and hide it on success or failure. An optional listener is told when
 * loading starts and when it succeeds.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.norbeza.lib.widget.URLImageView;

public class URLImageViewWithProgressbar extends URLImageView {

	ProgressBar progressBar;
	int errorImageResId;
	protected OnLoadingBitmapListener loadingBitmapListener;
	
	public URLImageViewWithProgressbar(Context context) {
		super(context);
	}

	public URLImageViewWithProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public URLImageViewWithProgressbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	/**
	 * The maximum is reset only when the total changes; for example, progress 512 of 2048 sets the
	 * maximum to 2048 and the position to 512.
	 */
	@Override
	public void onProgressChanged(int progress, int total) {
		if (progressBar != null) {
			if (progressBar.getMax() != total) {
				progressBar.setMax(total);
			}
			progressBar.setProgress(progress);
		}
	}

	/**
	 * An error id of 0 means no error image was set. failedScale is inherited and skipped when
	 * null. Failures are not passed to the loading listener.
	 */
	@Override
	protected void onLoadFailed(int errorCode, String msg) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (errorImageResId != 0) {
			this.setImageResource(errorImageResId);
		}
		if(failedScale != null){
			setScaleType(failedScale);
		}
	}

	@Override
	protected void onStart() {
		if (progressBar != null) {
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		}
		if(loadingBitmapListener != null){
			loadingBitmapListener.onLoadingStarted();
		}
	}

	@Override
	protected void onBitmapLoaded() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if(loadingBitmapListener != null){
			loadingBitmapListener.onLoadingFinished();
		}
	}

	public void setErrorImage(int resId) {
		this.errorImageResId = resId;
	}
	
    /** Set the listener to be notified when bitmap loading starts and finishes */
    public void setLoadingBitmapListener(OnLoadingBitmapListener loadingBitmapListener) {
        this.loadingBitmapListener = loadingBitmapListener;
    }

    public interface OnLoadingBitmapListener {
        public void onLoadingStarted();
        public void onLoadingFinished();
    }
	
}
