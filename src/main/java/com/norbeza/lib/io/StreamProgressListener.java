/*
 * Receives the cumulative byte count after each write.
 */
package com.norbeza.lib.io;

public interface StreamProgressListener {
	void onProgress(long bytesWrittenSoFar);
}
