/*
 * Watches a Glide bitmap load for a FindFragment link image. When loading fails and the item has
 * no link, it hides the fragment's hotPicture view.
 */
package app.discover.listeners;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class LinkImageLoadListener implements RequestListener<String, Bitmap> {

    public final FindFragment fragment;
    public final LinkItem item;

    public LinkImageLoadListener(FindFragment fragment, LinkItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (TextUtils.isEmpty(item.getLink())) {
            fragment.hotPicture.setVisibility(View.GONE);
        }
        // Returning false in both callbacks lets Glide go on with its default handling, so the
        // target is still updated as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
