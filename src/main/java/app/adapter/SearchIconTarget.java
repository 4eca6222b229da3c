/*
 * Glide target that places a loaded hot-search icon left of a row's text, using the drawable's
 * intrinsic bounds.
 */
package app.adapter;

import android.widget.TextView;

public class SearchIconTarget extends com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    public final HotSearchAdapter owner;
    public final TextView textView;

    public SearchIconTarget(HotSearchAdapter hotSearchAdapter, TextView textView) {
        this.owner = hotSearchAdapter;
        this.textView = textView;
    }

    @Override
    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        // setCompoundDrawablePadding takes pixels, so this is 16px rather than 16dp.
        textView.setCompoundDrawablePadding(16);
        textView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
    }
}
