/*
 * Links Java code and page JavaScript through a WebView. Native code registers named handlers and
 * calls page handlers, and the page calls back through an object exposed under BRIDGE_NAME.
 * Messages from callHandler wait in pendingMessages until the page calls jsbridgeInitOK. That call
 * sends them in order and sets the queue to null, so later messages are dispatched at once.
 * Replies are matched to callers by generated ids kept in responseCallbacks. injectJavascript
 * loads the page-side script from the app's assets.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建WebView的Javascript绑定，在Java层面访问并处理Javascript代码
 */
public class WebViewBridge {
	
	/**
	 * Handles a named call from the page; the string it returns goes back as responseData, and a
	 * null return is sent as an empty string.
	 */
	public interface BridgeHandler {
		String handle(String data);
	}
	
	/**
	 * Receives the page's reply to a callHandler call that was made with a callback.
	 */
	public interface ResponseCallback {
		void onResult(String data);
	}
	
	/**
	 * Held weakly so the bridge does not keep the WebView alive; once the WebView is collected,
	 * dispatchMessage drops messages.
	 */
	public WeakReference<WebView> webViewRef;  
	public HashMap<String, ResponseCallback> responseCallbacks;  
	public HashMap<String, BridgeHandler> handlers;  
	/**
	 * Non-null only until the page reports ready; callHandler checks it for null to choose between
	 * queueing and immediate dispatch.
	 */
	public ArrayList<JSONObject> pendingMessages;  
	
	/**
	 * Joined with the current time to build callback ids, so the counter is 1 for the first one.
	 */
	public int callbackIdCounter = 1;
	
	public static final String TAG = "WebViewJavascriptBridge";
	public static final String BRIDGE_NAME = "__wvjb__";
	public static final String KEY_HANDLER_NAME = "handlerName";
	public static final String KEY_DATA = "data";
	public static final String KEY_CALLBACK_ID = "callbackId";
	public static final String KEY_RESPONSE_ID = "responseId";
	public static final String KEY_RESPONSE_DATA = "responseData";
	
	public static WebViewBridge create(WebView webView) {
		return new WebViewBridge(webView);
	}

	@SuppressLint("AddJavascriptInterface")
	public WebViewBridge(WebView webView) {
		Log.v(TAG, "constructor");
		this.webViewRef = new WeakReference<WebView>(webView);
		WebSettings webSettings = webView.getSettings();
		// Without JavaScript enabled, neither the bridge script nor the javascript: URLs used for
		// dispatch would run.
		webSettings.setJavaScriptEnabled(true);  
		webView.addJavascriptInterface(new JsInterface(), BRIDGE_NAME);
		handlers = new HashMap<String, WebViewBridge.BridgeHandler>();
		responseCallbacks = new HashMap<String, WebViewBridge.ResponseCallback>();
		pendingMessages = new ArrayList<JSONObject>();
	}
	
	/**
	 * Reads the asset line by line into one javascript: URL and loads it; if the asset cannot be
	 * opened, nothing is loaded.
	 */
	public void injectJavascript(WebView webView) {
		Log.v(TAG, "onPageFinished");
		String code = null;
		StringBuilder builder = new StringBuilder();
		try {
			InputStream in = webView.getContext().getAssets().open("WebViewJavascriptBridge.js");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			// The newline after each line keeps line boundaries, so a // comment in the script
			// does not swallow the code that follows.
			while(null != (code = reader.readLine())) {
				builder.append(code);
				builder.append('\n');
			}
			builder.insert(0, "javascript:");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (builder.length() > 0) {
			webView.loadUrl(builder.toString());
		}
	}
	
	public void registerHandler(String handlerName, BridgeHandler handler) {
		Log.v(TAG, "registerHandler: " + handlerName);
		handlers.put(handlerName, handler);
	}
	
	public void callHandler(String handlerName) {
		callHandler(handlerName, null);
	}
	
	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}
	
	public void callHandler(String handlerName, String data, ResponseCallback reponseCallback) {
		Log.v(TAG, "callHandler: " + handlerName + " " + data + " " + reponseCallback);
		JSONObject message = new JSONObject();
		try {
			message.put(KEY_HANDLER_NAME, handlerName);
			message.put(KEY_DATA, data);
			if (null != reponseCallback) {
				// Example: counter 1 at time 5000 gives "and_cb_15000", and the counter moves to
				// 2.
				String callbackId = "and_cb_" + callbackIdCounter++ + System.currentTimeMillis();
				responseCallbacks.put(callbackId, reponseCallback);
				message.put(KEY_CALLBACK_ID, callbackId);
			}
			if (null != pendingMessages) {
				pendingMessages.add(message);
			} else {
				dispatchMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posting moves loadUrl onto the WebView's thread, since JavascriptInterface methods are
	 * called on a separate thread.
	 */
	private void dispatchMessage(JSONObject message) {
		WebView webView = webViewRef.get();  
		if (null == webView) {
			return;
		}
		webView.post(new DispatchMessageTask(this, message, webView));
	}
	
	private class JsInterface {
		
		public JsInterface() {
		}
		
		@JavascriptInterface
		public void callHandler(String handlerName, String data, String reponseId) {
			Log.v(TAG, "JSInterface callHandler name: " + handlerName + " data: " + data + " callback: " + reponseId);
			BridgeHandler handler = handlers.get(handlerName);
			String s = null != handler ? handler.handle(data) : null;
			if (null == s) {
				s = "";
			}
			JSONObject message = new JSONObject();
			try {
				// return the data from the native to javascript
				message.put(KEY_RESPONSE_ID,  reponseId);
				message.put(KEY_RESPONSE_DATA, s);
				dispatchMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void responseCallback(String callbackId, String data) {
			Log.v(TAG, "JSInterface responseCallback callbackId: " + callbackId + " data: " + data);
			ResponseCallback reponseCallback = responseCallbacks.get(callbackId);
			if (null != reponseCallback) {
				reponseCallback.onResult(data);
				responseCallbacks.remove(callbackId);
			}
		}
		
		@JavascriptInterface
		public void jsbridgeInitOK() {
			if (null != pendingMessages && pendingMessages.size() > 0) {
				for (JSONObject json : pendingMessages) {
					dispatchMessage(json);
				}
				pendingMessages.clear();
			}
			pendingMessages = null;
		}
	}
}
