/*
 * One-shot layout callback that builds two layout params once the root is measured: the
 * empty-state params are full width with wrap-content height and 10dp margins on all sides, and
 * the normal params fill the root height minus the action bar. Example: root 1920px and action bar
 * 168px give a height of 1752px.
 */
package app.shop.certification;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.norbeza.zhoumo.shop.ShopFragment;

import app.util.DisplayUtils;

public class ShopLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ShopFragment fragment;

    public ShopLayoutListener(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The remove call exists from API 16, so on older versions the listener stays
            // registered and recomputes on every layout pass.
            this.fragment.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        int height = this.fragment.rootLayout.getMeasuredHeight();
        int headerHeight = this.fragment.actionBar.getMeasuredHeight();
        int padding = DisplayUtils.dpToPx(this.fragment.getActivity(), 10.0F);

        this.fragment.emptyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.fragment.emptyLayoutParams.setMargins(padding, padding, padding, padding);
        this.fragment.normalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - headerHeight);
    }
}
