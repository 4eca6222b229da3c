/*
 * Passes one compressed file from a list task to the listener on the UI thread, with baseIndex
 * plus the item's position as its index; for example, base 3 and item 1 give 4.
 */
package app.common.util;

import java.io.File;

public class CompressListItemNotifier implements Runnable {
	public final CompressListTask task;
    public final File file;
    public final int index;
	
	public CompressListItemNotifier(CompressListTask task, File file, int index) {
		this.task = task;
        this.file = file;
        this.index = index;
    }
	
	@Override
	public void run() {
		if (this.task.listener != null) {
        	this.task.listener.onPhotoResult(this.file, this.task.baseIndex + this.index);
        }
	}
}
