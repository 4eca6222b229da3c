/*
 * Lets the outer scroll view intercept touches only when the inner list is at its top and the
 * scroll view is not; every other combination returns false.
 */
package app.shop.certification;

import com.norbeza.zhoumo.shop.ShopFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

public class ShopScrollGuard implements ScrollViewExtend.ScrollInterceptor {
    public final ShopFragment fragment;

    public ShopScrollGuard(ShopFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean shouldIntercept() {
        if (this.fragment.scrollView.isAtTop() && this.fragment.isListAtTop)
            return false;

        if (this.fragment.isListAtTop)
            return true;

        return false;
    }
}
