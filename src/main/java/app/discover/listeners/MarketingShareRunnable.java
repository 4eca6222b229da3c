/*
 * Opens the share dialog for the fragment's marketing item on the UI thread. It uses the preloaded
 * bitmap when MarketingImageLoader produced one and the image address otherwise. Both calls pass
 * the same info, the "m" type, the id narrowed to int and the title.
 */
package app.discover.listeners;

import android.graphics.Bitmap;

import app.common.util.ShareUtil;

public class MarketingShareRunnable implements Runnable {

    public final MarketingImageLoader loader;
    public final Bitmap bitmap;

    public MarketingShareRunnable(MarketingImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap falls back to the image address variant of the share dialog.
        if (bitmap == null) {
            ShareUtil.startShareDialog(loader.fragment.getActivity(),
                    loader.fragment.marketing.getInfo(),
                    loader.fragment.marketing.getImage(),
                    "m", (int) loader.fragment.marketing.getId(),
                    loader.fragment.marketing.getTitle(), null);
        } else {
            ShareUtil.startShareDialogWithBitmap(loader.fragment.getActivity(),
                    loader.fragment.marketing.getInfo(), bitmap, "m",
                    (int) loader.fragment.marketing.getId(), loader.fragment.marketing.getTitle(), null);
        }
    }
}
