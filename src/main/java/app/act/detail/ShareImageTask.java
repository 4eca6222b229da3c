/*
 * Opens the share dialog on the UI thread with the text chosen by ShareImagePreparer, reading the
 * act and the activity through that preparer's fragment.
 */
package app.act.detail;

import android.graphics.Bitmap;

import app.common.util.ShareUtil;

public class ShareImageTask implements Runnable {
    private final ShareImagePreparer owner;

    private final Bitmap bitmap;
    private final String title;

    public ShareImageTask(ShareImagePreparer owner, Bitmap bitmap, String title) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.title = title;
    }

    @Override
    public void run() {
        // A null bitmap, from the no-image path or a failed load, makes the dialog share the act's
        // list image URL instead of a bitmap.
        if (bitmap == null) {
            ShareUtil.startShareDialog(owner.fragment.getActivity(), title, owner.fragment.act.getCompatibleListImage(), "a", owner.fragment.actId, owner.fragment.act.title, null);
        } else {
            ShareUtil.startShareDialogWithBitmap(owner.fragment.getActivity(), title, bitmap, "a", owner.fragment.actId, owner.fragment.act.title, null);
        }
    }
}
