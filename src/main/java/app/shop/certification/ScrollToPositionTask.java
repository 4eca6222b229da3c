/*
 * Runnable that scrolls the fragment's list so the given position sits at the top with zero
 * offset; below Lollipop it does nothing.
 */
package app.shop.certification;

import android.os.Build;

import com.norbeza.zhoumo.shop.ShopFragment;

public class ScrollToPositionTask implements Runnable {
    public final ShopFragment fragment;
    public final int position;

    public ScrollToPositionTask(ShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.fragment.actList.setSelectionFromTop(this.position, 0);
        }
    }
}
