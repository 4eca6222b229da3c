/*
 * Bridge handler that logs the user out through the session using the fragment's activity, but
 * only while that activity exists and is not finishing.
 */
package app.discover.listeners

import app.jsbridge.WebViewBridge
import app.user.UserSession
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class SessionBinder(val fragment: WebViewFragment) : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {
        val activity = fragment.activity
        if (activity != null) {
            if (!activity.isFinishing) {
                UserSession.getInstance().logout(activity)
            }
        }

        return ""
    }
}
