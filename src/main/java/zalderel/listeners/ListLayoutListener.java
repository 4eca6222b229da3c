/*
 * Sizes the list after the genre root's layout pass. It reads the root's measured height and, in
 * lazy-load mode when the pinned subgenre bar is shown, subtracts that bar's height. The result
 * becomes the height of both the list view and its container.
 */
package zalderel.listeners;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

public class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ZaldeRelListFragment fragment;

    public ListLayoutListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this a one-time measurement; below API 16 the older method
        // name is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.genreRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.genreRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        fragment.sortIndex = fragment.genreRoot.getMeasuredHeight();
        int pinHeight = fragment.hoverChildGenrePinLayout.getVisibility() == View.GONE ? 0 : fragment.hoverChildGenrePinLayout.getMeasuredHeight();
        // Example: a 1200 px root with a visible 100 px pin in lazy-load mode gives 1100 px;
        // without lazy load the list gets the full 1200 px.
        pinHeight = fragment.isLazyLoad() ? pinHeight : 0;
        fragment.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fragment.sortIndex - pinHeight);

        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.sortIndex - pinHeight);
        if (fragment.listView.getLayoutParams() != fragment.layoutParams) {
            fragment.listView.setLayoutParams(fragment.layoutParams);
            fragment.listLayout.setLayoutParams(linearLayoutParam);
        }
    }

}
