/*
 * Runnable that, when the fragment has favorite info, turns on the follow option and invalidates
 * the options menu so the activity rebuilds it.
 */
package app.discover.listeners

import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class MenuRefreshTask(val host: WebViewFragment.JsInterface) : Runnable {
    override fun run() {
        val favoritesInfo = WebViewFragment.getFavoriteInfo(host.fragment)
        if (favoritesInfo != null) {
            host.fragment.setShowFollow(true)
            host.fragment.activity?.invalidateOptionsMenu()
        }
    }
}
