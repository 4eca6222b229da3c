/*
 * Global layout listener that sets a view's height to its width times ratio once, then unregisters
 * itself so the resize does not repeat on later layout passes.
 */
package app.util;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public final class AspectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final float ratio;

    public AspectLayoutListener(View view, float ratio) {
        this.view = view;
        this.ratio = ratio;
    }

    @Override
    public void onGlobalLayout() {
        // The cast truncates: a width of 1080 with ratio 0.333 gives 359.
        int height = (int) (view.getWidth() * ratio);
        ViewHelper.setViewHeight(view, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
