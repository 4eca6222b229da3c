/*
 * Handles the result of toggling a web page's favorite state. On error it shows the server message
 * as a toast. On success it flips the fragment's favorite flag, posts the new state on the event
 * bus and rebuilds the options menu.
 */
package app.discover.listeners

import app.event.BusEvent
import app.event.EventBus
import app.order.api.FenreFenApi
import app.util.ToastUtils
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class FavoriteActionCallback : FenreFenApi.FavoriteCallback {

    private var fragment: WebViewFragment

    constructor(fragment: WebViewFragment) {
        this.fragment = fragment
    }

    override fun onError(errorCode: String, errorMsg: String) {
        ToastUtils.showFormattedToast(fragment.activity, errorMsg)
    }

    override fun onSuccess() {
        // The flag is set to 0 when the page currently counts as favorite and to 1 otherwise; this
        // throws if the fragment has no favorite info.
        WebViewFragment.getFavoriteInfo(fragment)!!.favorite =
                if (WebViewFragment.getFavoriteInfo(fragment)!!.isFavorite()) 0 else 1

        val followEvent = BusEvent("NOTIFY_WEB_FAVORITE_FOLLOW_OR_UNFOLLOW")
        followEvent.payload = WebViewFragment.getFavoriteInfo(fragment)
        EventBus.getInstance().post(followEvent)

        fragment.activity?.invalidateOptionsMenu()
    }
}
