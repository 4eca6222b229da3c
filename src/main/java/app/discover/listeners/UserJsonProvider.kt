/*
 * Bridge handler that returns the current user as JSON, with the device provider's custom id added
 * under top_session.
 */
package app.discover.listeners

import app.device2.DeviceIdProvider
import app.jsbridge.WebViewBridge
import app.user.UserSession

object UserJsonProvider : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {
        var result = ""

        val user = UserSession.getInstance().currentUser
        val topSession = DeviceIdProvider.getInstance().customId

        // If serialising fails, the exception is logged and the page receives an empty string.
        try {
            val userJSON = user.toJSON()
            userJSON.put("top_session", topSession)
            result = userJSON.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
