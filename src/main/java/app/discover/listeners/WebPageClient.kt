/*
 * Web view client for the fragment's pages. Taps on http and https links load in the same view,
 * the inapp and xishzmq schemes go to InAppRouter, and all other urls are not loaded. When a page
 * finishes, it injects the JavaScript bridge, asks the page for its share, title and favorite
 * data, and resolves a title. If sharing has not been switched on, it falls back to sharing that
 * title. Certificate errors cancel the load.
 */
package app.discover.listeners

import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import app.config.InAppRouter
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class WebPageClient : WebViewClient {

    private var fragment: WebViewFragment

    constructor(fragment: WebViewFragment) {
        this.fragment = fragment
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {


        // Because true is returned below, the web view never loads the url itself, and any parse
        // or routing exception is dropped so the tap does nothing.
        try {

            val uri = Uri.parse(url)

            if ("http".equals(uri.scheme, ignoreCase = true)
                    || "https".equals(uri.scheme, ignoreCase = true)) {
                view.loadUrl(url)
            } else if ("inapp".equals(uri.scheme, ignoreCase = true)
                    || "xishzmq".equals(uri.scheme, ignoreCase = true)) {
                InAppRouter.handleUri(fragment.activity, uri, null)
            }

        } catch (e: Exception) {

        }

        return true
    }

    override fun onPageFinished(view: WebView, url: String) {

        // 注入js代码
        fragment.mWebViewJavascriptBridge?.injectJavascript(view)
        // Each call asks the page to push one value into the bridge, so the bridge must already be
        // injected by the line above; the page functions such as getShareTitleForApp are called
        // inside the page.
        fragment.mWebView!!.loadUrl("javascript:window.norbeza.setTitle(getShareTitleForApp())")
        fragment.mWebView!!.loadUrl("javascript:window.norbeza.setContent(getShareTextForApp())")
        fragment.mWebView!!.loadUrl("javascript:window.norbeza.setImgPath(getShareImageForApp())")
        fragment.mWebView!!.loadUrl("javascript:window.norbeza.setPageTitle(getPageTitleForApp())")
        fragment.mWebView!!.loadUrl("javascript:window.norbeza.setFavoriteInfo(getFavoriteInfo())");

        super.onPageFinished(view, url)

        if (TextUtils.isEmpty(url)) {
            return
        }

        val uri = Uri.parse(url)
        val urlHost = uri.host ?: ""
        var mTitle = ""

        // When the host contains this name, neither the title resolution nor the share fallback
        // below runs.
        if (urlHost.contains("funweekend.example")) {
            return
        }

        val activity = fragment.activity
        if (activity != null) {
            // Title order: an existing activity title wins, then the "title" query parameter of
            // the fragment's starting url, then the web page's own title, which also flags the
            // title as taken from the web. Example: a starting url ending in ?title=Park gives
            // "Park".
            if (!TextUtils.isEmpty(activity.title)) {
                mTitle = activity.title.toString()
            } else if (!TextUtils.isEmpty(fragment.mUrl)) {
                val uri = Uri.parse(fragment.mUrl)
                val title = uri.getQueryParameter("title")
                if (TextUtils.isEmpty(title)) {
                    mTitle = fragment.mWebView!!.title ?: ""
                    WebViewFragment.setGetTitleByWeb(fragment, true)
                    WebViewFragment.applyPageTitle(fragment, mTitle)
                } else {
                    mTitle = title!!
                    WebViewFragment.applyPageTitle(fragment, mTitle)
                }
            }
        }

        // 未显示分享时，用当前标题作为分享标题并显示分享按钮
        if (!fragment.isShowShare) {
            // If the bridge has not turned sharing on, sharing uses the resolved title with no
            // text or image, and the share button is then shown.
            fragment.mShareTitle = mTitle
            fragment.mShareContent = ""
            fragment.mShareImgPath = ""

            WebViewFragment.showBtnShareFor(fragment)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Cancelling stops the load on any certificate error, so a page with an invalid
        // certificate is not shown.
        handler.cancel()
    }
}
