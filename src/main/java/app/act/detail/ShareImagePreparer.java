/*
 * Builds the content for sharing an act and hands it to ShareImageTask on the UI thread. When
 * loadImage is set, it fetches the act's list image through Glide as a 200 by 200 centre-cropped
 * bitmap, blocking on get until it arrives, and overlays the play button. It then picks the share
 * text from the act's intro items.
 */
package app.act.detail;

import android.app.Activity;
import android.graphics.Bitmap;

import app.util.BitmapUtils;
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.ActIntroItem;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ShareImagePreparer implements Runnable {
    final ActDetailFragment fragment;
    private final boolean loadImage;

    public ShareImagePreparer(ActDetailFragment fragment, boolean loadImage) {
        this.fragment = fragment;
        this.loadImage = loadImage;
    }

    @Override
    public void run() {
        try {
            if (fragment.getActivity().isFinishing()) {
                return;
            }

            Bitmap playBitmap = null;
            if (loadImage) {
                playBitmap = GlideManager.getRequestManager(fragment.getActivity())
                        .load(fragment.act.getCompatibleListImage()).asBitmap().centerCrop().into(200, 200).get();
                BitmapUtils.overlayCenter(fragment.getResources(), playBitmap, R.drawable.share_play_button);
            }
            List<ActIntroItem> introItems = fragment.act.getActIntroItems();

            int introCount = introItems.size();
            String title = "";
            // The first intro item of type 0 or 1 with non-empty content wins and ends the loop.
            // An item of any other type only sets the act title as a fallback, which a later text
            // item still replaces. For types [2, then 0 with "Hi"] the text is "Hi", for [2] alone
            // it is the act title, and with no items it stays empty.
            for (int i = 0; i < introCount; ++i) {
                ActIntroItem item = introItems.get(i);
                if (item.getType() != 0 && item.getType() != 1) {
                    // 如果没有介绍文字就分享活动的标题
                    if (title.equals("")) {
                        title = fragment.act.title;
                    }
                } else if (!item.getContent().equals("")) {
                    title = item.getContent();
                    break;
                }
            }

            Activity activity = fragment.getActivity();
            // The activity may be gone by the time the image loads, and then no share dialog is
            // shown.
            if (activity != null) {
                activity.runOnUiThread(new ShareImageTask(this, playBitmap, title));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (loadImage) {
                new ShareImagePreparer(fragment, false).run();
            }
        }
    }
}
