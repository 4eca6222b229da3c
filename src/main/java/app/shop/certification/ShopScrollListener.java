/*
 * Fades the title in while scrolling: alpha is t divided by the distance from the action bar's
 * bottom to the follow button, capped at 1. Example: a threshold of 400 and t of 100 give 0.25.
 */
package app.shop.certification;

import com.norbeza.zhoumo.shop.ShopFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

public class ShopScrollListener implements ScrollViewExtend.OnScrollChangedListener {
    public final ShopFragment fragment;

    public ShopScrollListener(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int l, int t, int oleft, int otop) {
        float threshold = fragment.followButton.getY() - fragment.actionBar.getHeight();
        float alpha = (t < threshold) ? (t / threshold) : 1.0f;
        fragment.setTitleAlpha(alpha);
    }
}
