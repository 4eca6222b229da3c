/*
 * Response callback for a payment request that does nothing once the fragment is detached. On
 * error it shows the server's message as a toast. Otherwise it shows a success toast, opens the
 * React screen at path orderSuccess with the fragment's order number, and then finishes the
 * current activity.
 */
package app.discover.listeners

import android.content.Intent
import android.widget.Toast
import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.lib.ZWApp
import com.norbeza.zhoumo.react.ZMReactActivity
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class PayResultHandler(val fragment: WebViewFragment) : ResponseHandler {
    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (fragment.isDetached) {
            return
        }


        if (response.hasError()) {
            Toast.makeText(ZWApp.getContext(), response.errorMessage, Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(ZWApp.getContext(), "支付成功", Toast.LENGTH_SHORT).show()

        if (fragment.activity != null) {
            if (fragment.activity?.isFinishing != true) {
                val intent = Intent(fragment.activity, ZMReactActivity::class.java)
                val paramsMap = HashMap<String, String>()
                paramsMap.put("path", "orderSuccess")
                paramsMap.put("orderNum", fragment.mOrderNum)
                // The HashMap is passed as a Serializable extra under the key params.
                intent.putExtra("params", paramsMap)
                fragment.startActivity(intent)
                fragment.activity!!.finish()
            }
        }
    }
}
