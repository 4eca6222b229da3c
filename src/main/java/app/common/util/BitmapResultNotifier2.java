package app.common.util;

import java.io.File;

/**
 * Delivers a compressed bitmap file on the UI thread, with index -1 like single-file results.
 */
public class BitmapResultNotifier2 implements Runnable {
    public final BitmapCompressTask task;
	public final File file;
	
	public BitmapResultNotifier2(BitmapCompressTask task, File file) {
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
