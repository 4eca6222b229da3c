/*
 * Runs on the UI thread to pass a compressed bitmap's file to the task's listener with index -1; a
 * null listener is skipped.
 */
package app.common.util;

import java.io.File;

public class BitmapCompressResultNotifier implements Runnable {
    public final BitmapCompressTask task;
	public final File file;
	
	public BitmapCompressResultNotifier(BitmapCompressTask task, File file) {
		this.task = task;
		this.file = file;
	}
	
	@Override
	public void run() {
		if (this.task.listener != null) {
        	this.task.listener.onPhotoResult(this.file, -1);
        }
	}
}
