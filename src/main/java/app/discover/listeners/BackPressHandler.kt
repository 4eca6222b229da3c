/*
 * Runnable that steps the fragment's WebView back one page, or finishes the hosting activity when
 * there is no history to go back to.
 */
package app.discover.listeners

import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class BackPressHandler(val host: WebViewFragment.JsInterface) : Runnable {
    override fun run() {
        if (host.fragment.mWebView!!.canGoBack()) {
            host.fragment.mWebView!!.goBack()
        } else {
            host.fragment.activity?.finish()
        }
    }

}
