/*
 * Goes back one page in the fragment's web view, or finishes the host activity when there is no
 * history to go back to. WebViewChromeClient posts it to the UI thread.
 */
package app.discover.listeners

class GoBackRunnable : Runnable {

    private var chromeClient: WebViewChromeClient

    constructor(chromeClient: WebViewChromeClient) {
        this.chromeClient = chromeClient
    }

    override fun run() {
        if (chromeClient.fragment.mWebView!!.canGoBack()) {
            chromeClient.fragment.mWebView!!.goBack()
        } else {
            chromeClient.fragment.activity?.finish()
        }
    }
}
