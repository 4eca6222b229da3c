package com.norbeza.lib.bitmap;

import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapDecoder {
	/**
	 * Ratios up to 8 round up to a power of two and larger ones round up to a multiple of 8. For
	 * example, 5 gives 8 and 13 gives 16. A ratio of 1 or less gives 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
	    int ratio = computeRatio(options, maxWidth, maxHeight);

	    int sampleSize;
	    if (ratio <= 8) {
	        sampleSize = 1;
	        // If the ratio is at most 8, a power of two is used as the sample size.
	        while (sampleSize < ratio) {
	            sampleSize = sampleSize << 1;
	        }
	    } else {
	        // If the ratio is greater than 8, then samples that are a multiple of 8 are used.
	        sampleSize = (ratio + 7) / 8 * 8;
	    }
	    return sampleSize;
	}
	/**
	 * minHeight acts as a pixel-count limit: 4000x3000 with 1,000,000 needs ceil(sqrt(12)) = 4. -1
	 * turns off either bound. If the width bound falls below the pixel bound, the pixel bound
	 * wins.
	 */
	public static int computeRatio(BitmapFactory.Options options, int minWidth, int minHeight) {
	    double width = options.outWidth;
	    double height = options.outHeight;

	    int lowerBound = (minHeight == -1) ? 1 :
	            (int) Math.ceil(Math.sqrt(width * height / minHeight));
	    int upperBound = (minWidth == -1) ? 128 :
	            (int) Math.min(Math.floor(width / minWidth),
	                    Math.floor(height / minWidth));
	    if (upperBound < lowerBound) {
	        return lowerBound;
	    }
	    if (minHeight == -1 && minWidth == -1) {
	        return 1;
	    } else if (minWidth == -1) {
	        return lowerBound;
	    } else {
	        return upperBound;
	    }
	}
	
	public static DecodeThread startDecode(DecodeThread.DecodeListener listener, File file, int targetWidth, int targetHeight) {
		DecodeThread dt = new DecodeThread(listener, file, targetWidth, targetHeight);
		dt.executeOnExecutor(DecodeThread.executor);
		return dt;
	}
}
