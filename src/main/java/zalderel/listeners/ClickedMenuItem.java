package zalderel.listeners;

import android.support.v7.view.menu.ActionMenuItem;

import com.norbeza.zhoumo.R;

/**
 * The toolbar title tap of ZaldeRelListActivity, handed to the fragment as a menu item with the
 * id toolbar_title.
 */
public class ClickedMenuItem extends ActionMenuItem {
    public ClickedMenuItem(ZaldeRelMenuClickListener listener) {
        super(listener.activity, 0, R.id.toolbar_title, 0, 0, null);
    }
}
