/*
 * Passes one compressed file to a CompressMediaTask's callback on the UI thread, using requestCode
 * plus the item index as its index; nothing happens when the callback is null.
 */
package app.common.util;

import java.io.File;

public class CompressTaskItemNotifier implements Runnable {
    public final CompressMediaTask task;
    public final File file;
    public final int index;
	
	public CompressTaskItemNotifier(CompressMediaTask task, File file, int index) {
        this.task = task;
        this.file = file;
        this.index = index;
    }
	
	@Override
	public void run() {
		if (this.task.callback != null) {
            this.task.callback.onPhotoResult(this.file, this.task.requestCode + this.index);
        }
	}
}
