/*
 * Bridge handler that answers a JavaScript call with a JSON object holding the app's version name,
 * its version code and the channel metadata value read from the application context.
 */
package app.discover.listeners

import app.jsbridge.WebViewBridge
import app.util.AppUtil
import com.norbeza.lib.ZWApp
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import org.json.JSONException
import org.json.JSONObject

class DeviceInfoProvider(val fragment: WebViewFragment) : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {
        try {
            val jsonO = JSONObject()
            jsonO.put("version_name", AppUtil.getVersionName(fragment.activity))
            jsonO.put("version_code", AppUtil.getVersionCode(fragment.activity))
            jsonO.put("channel", AppUtil.getMetaData(ZWApp.getInstance(), "channel"))
            return jsonO.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Reached only when a put throws JSONException; the page then receives an empty string
        // instead of the JSON object.
        return ""
    }
}
