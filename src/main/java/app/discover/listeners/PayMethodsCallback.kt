/*
 * Runnable that calls the page's getAppPayHandle JavaScript function, passing the given pay method
 * names as a JSON array literal.
 */
package app.discover.listeners

import org.json.JSONArray
import java.util.Arrays

class PayMethodsCallback(val owner: PayMethodsProvider, val payMethods: Array<String>) : Runnable {
    override fun run() {
        owner.fragment.mWebView!!.loadUrl("javascript:getAppPayHandle(" + JSONArray(Arrays.asList(*payMethods)).toString() + ")")
    }
}
