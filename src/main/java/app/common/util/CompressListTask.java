/*
 * Compresses each picked media file in list order on a background thread. After each file it posts
 * a CompressListItemNotifier, so the listener receives results on the UI thread one by one.
 */
package app.common.util;

import app.util.BitmapUtils;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class CompressListTask implements Runnable {
    public final PhotoPicker compressor;
    public final List medias;

    public final int baseIndex;
	public final PhotoPicker.PhotoCallback listener;
	
	public CompressListTask(PhotoPicker pickker, List medias, PhotoPicker.PhotoCallback listener, int baseIndex) {
		this.compressor = pickker;
		this.medias = medias;
        this.listener = listener;
        this.baseIndex = baseIndex;
    }
	
	@Override
	public void run() {
		int size = this.medias.size();
		for(int i = 0; i < size; i++) {
            // Each element must be a LocalMedia, because the raw list is cast item by item.
            String path = ((LocalMedia)this.medias.get(i)).getPath();
            File file = BitmapUtils.saveCompressedFile(path, BitmapUtils.getCachePath(path), 0, 0);
            this.compressor.activity.runOnUiThread(new CompressListItemNotifier(this, file, i));
        }
		// Cleared only after the whole list has been processed and posted.
		this.compressor.compressing = false;
	}
}
