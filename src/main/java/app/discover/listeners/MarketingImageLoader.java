/*
 * Background task that waits for Glide to load the marketing image as a 200 by 200 center-cropped
 * bitmap, then posts a MarketingShareRunnable to the UI thread to open the share dialog.
 */
package app.discover.listeners;

import android.app.Activity;
import android.graphics.Bitmap;

import com.norbeza.zhoumo.ui.fragment.MarketingDetailFragment;

import java.util.concurrent.ExecutionException;

import app.util.GlideManager;

public class MarketingImageLoader implements Runnable {
    public final MarketingDetailFragment fragment;

    public MarketingImageLoader(MarketingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // get() waits for the load to finish, so this must run off the main thread.
            Bitmap bitmap = (Bitmap) GlideManager.getRequestManager(fragment.getActivity()).load(fragment.marketing.getImage()).asBitmap().centerCrop().into(200, 200).get();
            Activity activity = fragment.getActivity();
            // The activity is read again after the wait; if the fragment was detached in the
            // meantime, no share dialog is posted.
            if (activity != null) {
                activity.runOnUiThread(new MarketingShareRunnable(this, bitmap));
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
