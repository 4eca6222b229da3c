/*
 * Fades the user page header in as the page scrolls, reaching full opacity once the scroll passes
 * the header button's top edge measured below the action bar.
 */
package app.user.ui;

import android.view.View;

import com.norbeza.zhoumo.user.UserFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

public class UserScrollListener implements ScrollViewExtend.OnScrollChangedListener {

    public final UserFragment fragment;

    public UserScrollListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        View header = fragment.loginButton.getVisibility() == View.VISIBLE ? fragment.loginButton : fragment.editButton;
        float scroll = header.getY() - fragment.actionBar.getHeight();
        float alpha = 1.0f;
        // Example: a button at y 300 under a 100-pixel bar gives 200; a scroll of 50 gives alpha
        // 0.25, and any scroll of 200 or more keeps alpha at 1.
        if (t < scroll) {
            alpha = t / scroll;
        }
        fragment.setHeaderAlpha(alpha);
    }
}
