/*
 * Bridge handler that reads orderNum, payType and cost from the page's JSON and passes them to the
 * fragment's payTheOrder.
 */
package app.discover.listeners

import app.jsbridge.WebViewBridge
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import org.json.JSONObject

class PaymentBridge(val fragment: WebViewFragment) : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {
        try {
            val jsonO = JSONObject(json)
            val orderId = jsonO.optString("orderNum")
            val payType = jsonO.optString("payType")
            val cost = jsonO.optString("cost")

            // A missing or non-numeric cost or payType makes parsing throw; the catch below
            // handles it, so no payment starts.
            val dCost = java.lang.Double.parseDouble(cost)
            val nPayType = Integer.parseInt(payType)

            fragment.payTheOrder(dCost, nPayType, orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
