/*
 * Turns a finished upload response into a JavaScript call. When the response has no error and
 * carries a non-empty "url", it calls the page's registered pick-picture callback with that url.
 * Errors and empty urls produce no call.
 */
package app.discover.listeners

import android.text.TextUtils
import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class JsCallbackHandler : ResponseHandler {

    private var uploadCallback: FileUploadCallback

    constructor(delegate: FileUploadCallback) {
        this.uploadCallback = delegate
    }

    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (!response.hasError()) {
            val json = response.jsonObject
            val url = json.optString("url")
            if (!TextUtils.isEmpty(url)) {
                val webView = uploadCallback.fragment.mWebView!!
                val jsCallbackName = WebViewFragment.getJsChoosePicCallbackMethod(uploadCallback.fragment)
                // Example: callback name onPic and url a.jpg give javascript:onPic('a.jpg').
                val jsCall = "javascript:$jsCallbackName('$url')"
                webView.loadUrl(jsCall)
            }
        }
    }
}
