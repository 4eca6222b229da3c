/*
 * Hides the fragment's sort background view each time the popup this listener is attached to is
 * dismissed.
 */
package app.act.list;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.act.ActListFragment;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ActListFragment fragment;

    public PopupDismissListener(ActListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.sortBackground.setVisibility(View.GONE);
    }
}
