/*
 * Marks the share button as shown on the fragment and invalidates the options menu so the menu is
 * rebuilt with sharing enabled.
 */
package app.discover.listeners

import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class RefreshMenuRunnable : Runnable {

    private var fragment: WebViewFragment

    constructor(fragment: WebViewFragment) {
        this.fragment = fragment
    }

    override fun run() {
        fragment.isShowShare = true
        fragment.activity?.invalidateOptionsMenu()
    }
}
