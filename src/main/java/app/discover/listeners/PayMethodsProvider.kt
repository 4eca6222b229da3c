/*
 * Bridge handler that lists the supported pay method names, putting WXPAY between the other two
 * only when the WXAPI reports its app as installed.
 */
package app.discover.listeners

import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.jsbridge.WebViewBridge
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import org.json.JSONArray
import java.util.Arrays

class PayMethodsProvider(val fragment: WebViewFragment) : WebViewBridge.BridgeHandler {
    override fun handle(json: String): String {
        var implMethods = arrayOf("ALIPAY", "UPPAY")
        val iwxapi = WXAPIFactory.createWXAPI(fragment.activity, null)
        if (iwxapi.isWXAppInstalled()) {
            implMethods = arrayOf("ALIPAY", "WXPAY", "UPPAY")
        }
        // The same list is pushed to the page on the UI thread and also returned directly, for
        // example ["ALIPAY","UPPAY"].
        fragment.activity?.runOnUiThread( PayMethodsCallback(this, implMethods) )
        return JSONArray(Arrays.asList(*implMethods)).toString()
    }

}
