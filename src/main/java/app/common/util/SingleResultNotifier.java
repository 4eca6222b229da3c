/*
 * Passes the single compressed file to the task's listener on the UI thread with index -1,
 * skipping a null listener.
 */
package app.common.util;

import java.io.File;

public class SingleResultNotifier implements Runnable {
	public final SingleCompressTask task;
	public final File file;
	
	public SingleResultNotifier(SingleCompressTask task, File file) {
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
