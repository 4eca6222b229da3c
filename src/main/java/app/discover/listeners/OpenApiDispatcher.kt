/*
 * Bridge handler that parses the page's JSON and dispatches on its openapi field to one of three
 * session actions: phone and password login, adopting a top_session token, or third-party login.
 * Each branch acts only while the fragment's activity exists and is not finishing. Every path
 * returns an empty string, so outcomes reach the app only through the session calls.
 */
package app.discover.listeners

import app.device2.DeviceIdProvider
import app.jsbridge.WebViewBridge
import app.user.UserSession
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class OpenApiDispatcher(val fragment: WebViewFragment) : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {

        try {
            val jsonO = JSONTokener(json).nextValue() as JSONObject
            val type = jsonO.optString("openapi")
            // optString gives an empty string for a missing field, which matches no branch and
            // falls through to the final return.
            when (type) {
                "0" -> {
                    val phoneNum = jsonO.optString("phonenumber")
                    val password = jsonO.optString("password")

                    val activity = fragment.activity
                    if (activity != null && !activity.isFinishing) {
                        UserSession.getInstance().selfLogin(phoneNum, password)
                    }
                    return ""
                }
                "1" -> {
                    val tSession = jsonO.optString("top_session")

                    val activity = fragment.activity
                    if (activity != null && !activity.isFinishing) {
                        // The token becomes the device provider's custom id and is saved in the
                        // session before the user detail request, whose reply UserRefreshHandler
                        // writes into the session.
                        DeviceIdProvider.getInstance().customId = tSession
                        UserSession.getInstance().saveTopSession(tSession)
                        UserSession.getInstance().getUserDetail(UserRefreshHandler, 0)
                    }
                    return ""
                }
                "2" -> {
                    val thirdParty = jsonO.optString("type")
                    val uid = jsonO.optString("uid")
                    val accessToken = jsonO.optString("access_token")
                    val expiresIn = jsonO.optString("expires_in")

                    val activity = fragment.activity
                    if (activity != null && !activity.isFinishing) {
                        UserSession.getInstance().thirdPartyLogin(thirdParty, uid, accessToken, expiresIn)
                    }
                    return ""
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ""
    }
}
