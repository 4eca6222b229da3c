/*
 * Forwards a click on a custom action view to the fragment's onOptionsItemSelected with the menu
 * item it was built for, so the click behaves like a normal menu selection.
 */
package app.discover.listeners

import android.view.MenuItem
import android.view.View
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class MenuItemClickListener : View.OnClickListener {

    private var fragment: WebViewFragment
    private var menuItem: MenuItem

    constructor(fragment: WebViewFragment, menuItem: MenuItem) {
        this.fragment = fragment
        this.menuItem = menuItem
    }

    override fun onClick(v: View?) {
        fragment.onOptionsItemSelected(menuItem)
    }
}
