/*
 * An ImageSpan whose constructors all pass straight to the parent, plus one that loads the image
 * from a File and keeps that file in the public field. getDrawable stores the first drawable the
 * parent yields, so later draws and releaseImage share that one object.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import java.io.File;

public class ImageSpanExtend extends ImageSpan {

	public String label;
	public File file;
	/** The drawable the span draws, kept so releaseImage frees that one and not a new decode. */
	private Drawable shownDrawable;

	public ImageSpanExtend(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	public ImageSpanExtend(Context context, Bitmap bitmap, int verticalAlignment) {
		super(context, bitmap, verticalAlignment);
	}

	public ImageSpanExtend(Drawable drawable, String source) {
		super(drawable, source);
	}

	public ImageSpanExtend(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	public ImageSpanExtend(Drawable drawable, String source, int verticalAlignment) {
		super(drawable, source, verticalAlignment);
	}

	public ImageSpanExtend(Drawable drawable) {
		super(drawable);
	}

	public ImageSpanExtend(Context context, Uri uri) {
		super(context, uri);
	}

	public ImageSpanExtend(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public ImageSpanExtend(Context context, int resourceId) {
		super(context, resourceId);
	}

	public ImageSpanExtend(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	/**
	 * Turns the file into a file URI so the parent can resolve the image; only this constructor
	 * sets file, so it stays null after any other constructor.
	 */
	public ImageSpanExtend(Context context, File file) {
		super(context, Uri.fromFile(file));
		this.file = file;
	}

	@Override
	public Drawable getDrawable() {
		// The first result is stored and reused on every later call.
		if (shownDrawable == null) {
			shownDrawable = super.getDrawable();
		}
		return shownDrawable;
	}

	/**
	 * 释放图片资源
	 */
	public void releaseImage() {
		// This goes through getDrawable, so a span that was never drawn decodes its image here
		// only to free it at once.
		Drawable drawable = getDrawable();
		// A bitmap drawable has its bitmap recycled and must not be drawn afterwards; any other
		// non-null drawable only loses its callback.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		} else if (drawable != null) {
			drawable.setCallback(null);
		}
	}

}
