/*
 * Runnable that sends one JSON message to the page as a javascript: URL calling
 * window.WebViewJavascriptBridge._handleMessageFromAndroid with the message's JSON text; the
 * bridge posts it to the WebView.
 */
package app.jsbridge;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

public class DispatchMessageTask implements Runnable {
	public final WebView webView;
	public final JSONObject message;
	public final WebViewBridge bridge;

	public DispatchMessageTask(WebViewBridge bridge, JSONObject message, WebView webView) {
		this.bridge = bridge;
		this.message = message;
		this.webView = webView;
	}

	@Override
	public void run() {
		Log.v(WebViewBridge.TAG, "_dispatchMessage() " + message.toString());
		String js = "javascript:" + "window.WebViewJavascriptBridge._handleMessageFromAndroid(" + message.toString() + ")";
		webView.loadUrl(js);
	}
}
