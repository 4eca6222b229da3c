/*
 * Bridge handler that opens the share dialog with fields taken from the page's JSON, then records
 * a share click event carrying the type and the link.
 */
package app.discover.listeners

import app.common.util.AnalyticsTracker
import app.common.util.ShareUtil
import app.jsbridge.WebViewBridge
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import org.json.JSONObject

class ShareBridge(val fragment: WebViewFragment) : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {

        try {
            val jsonO = JSONObject(json)
            val type = jsonO.optString("type")
            // The title is read with getString, so a missing title throws and skips both the
            // dialog and the tracking; the other fields default to empty strings.
            val title = jsonO.getString("title")
            val content = jsonO.optString("content")
            val image = jsonO.optString("image")
            val link = jsonO.optString("link")

            ShareUtil.startShareDialog(fragment.activity, content, image, type, 0, title, link)

            //分享事件埋点
            val eventType = "web.internal.share.click"
            val stringStringHashMap = HashMap<String, String>()
            stringStringHashMap.put("type", type)
            stringStringHashMap.put("link", link)
            AnalyticsTracker.trackEvent(eventType, stringStringHashMap)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

}
