/*
 * Connects Java code with the JavaScript of a page in a WebView. The constructor turns JavaScript
 * on and exposes JSInterface under a fixed global name, and injectBridgeScript loads the bridge
 * script from assets. Messages go out as JSON passed to a JavaScript function through loadUrl.
 * Native calls made before the page calls flushStartupQueue wait in startupMessageQueue; after the
 * flush the queue is null and calls go out at once. Calls from the page use a registered Handler
 * and always get a response, while a native call with a ResponseCallback keeps it under a
 * generated id until the page answers with that id.
 */
package com.norbeza.webviewjavascriptbridge;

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

public class WebViewJavascriptBridge {

	private static final String TAG = "WebViewJavascriptBridge";

	private static final String JS_BRIDGE_NAME = "__wvjb__";
	private static final String KEY_HANDLER_NAME = "handlerName";
	private static final String KEY_DATA = "data";
	private static final String KEY_CALLBACK_ID = "callbackId";
	private static final String KEY_RESPONSE_ID = "responseId";
	private static final String KEY_RESPONSE_DATA = "responseData";

	/**
	 * The reference is weak, so the bridge does not keep the WebView alive; once the WebView is
	 * gone, outgoing messages are dropped.
	 */
	private WeakReference<WebView> webViewRef;

	private HashMap<String, Handler> handlerMap;
	private HashMap<String, ResponseCallback> responseCallbackMap;

	/**
	 * Starts at 1 and only grows; combined with the clock it keeps callback ids distinct.
	 */
	private int callbackIdCounter = 1;

	/**
	 * Non-null means the page has not flushed yet; callHandler queues or dispatches based on this.
	 */
	private ArrayList<JSONObject> startupMessageQueue;

	@SuppressLint("AddJavascriptInterface")
	private WebViewJavascriptBridge(WebView webView) {
		Log.v(TAG, "constructor");
		webViewRef = new WeakReference<WebView>(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), JS_BRIDGE_NAME);

		handlerMap = new HashMap<String, Handler>();
		responseCallbackMap = new HashMap<String, ResponseCallback>();

		startupMessageQueue = new ArrayList<JSONObject>();
	}

	public static WebViewJavascriptBridge create(WebView webView) {
		return new WebViewJavascriptBridge(webView);
	}

	public void injectBridgeScript(WebView webView) {
		Log.v(TAG, "onPageFinished");

		StringBuilder sb = new StringBuilder();
		try {
			// Reads the asset line by line and rejoins the lines with newlines before adding the
			// javascript: prefix. If opening fails before any line is read, the builder stays
			// empty and nothing is loaded.
			InputStream inputStream = webView.getContext().getAssets().open("WebViewJavascriptBridge.js");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			sb.insert(0, "javascript:");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (sb.length() > 0) {
			webView.loadUrl(sb.toString());
		}
	}

	public void registerHandler(String name, Handler handler) {
		Log.v(TAG, "registerHandler: " + name);
		handlerMap.put(name, handler);
	}

	public void callHandler(String name) {
		callHandler(name, null);
	}

	public void callHandler(String name, String data) {
		callHandler(name, data, null);
	}

	public void callHandler(String name, String data, ResponseCallback callback) {
		Log.v(TAG, "callHandler: " + name + " " + data + " " + callback);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_HANDLER_NAME, name);
			// With org.json, putting a null value removes the key, so a null data leaves "data"
			// out of the message.
			jsonObject.put(KEY_DATA, data);
			if (callback != null) {
				// Example: counter 3 and a clock of 500 give "and_cb_3500"; the counter is
				// incremented after it is read.
				String callbackId = "and_cb_" + callbackIdCounter++ + System.currentTimeMillis();
				responseCallbackMap.put(callbackId, callback);
				jsonObject.put(KEY_CALLBACK_ID, callbackId);
			}
			if (startupMessageQueue != null) {
				startupMessageQueue.add(jsonObject);
			} else {
				dispatchMessage(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dispatchMessage(final JSONObject message) {
		final WebView webView = webViewRef.get();
		if (webView != null) {
			// Posted to the WebView's thread because JavascriptInterface methods run on a separate
			// thread and loadUrl belongs on the UI thread. The message JSON is spliced into the
			// URL as the call argument.
			webView.post(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "_dispatchMessage() " + message.toString());
					webView.loadUrl("javascript:window.WebViewJavascriptBridge._handleMessageFromAndroid(" + message.toString() + ")");
				}
			});
		}
	}

	private class JSInterface {

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void flushStartupQueue() {
			// Sends the queued messages in the order they were queued, then sets the queue to null
			// so that later calls dispatch directly. A second flush leaves it null.
			if (startupMessageQueue != null && startupMessageQueue.size() > 0) {
				for (JSONObject object : startupMessageQueue) {
					dispatchMessage(object);
				}
				startupMessageQueue.clear();
			}

			startupMessageQueue = null;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void handleCallFromJs(String handlerName, String data, String callbackId) {
			Log.v(TAG, "JSInterface callHandler name: " + handlerName + " data: " + data + " callback: " + callbackId);
			Handler handler = handlerMap.get(handlerName);
			// A missing handler and a null result both become an empty string, so the page gets a
			// response for every call it makes.
			String responseData = handler != null ? handler.handle(data) : null;
			if (responseData == null)
				responseData = "";

			JSONObject responseMessage = new JSONObject();
			try {
				responseMessage.put(KEY_RESPONSE_ID, callbackId);
				responseMessage.put(KEY_RESPONSE_DATA, responseData);
				dispatchMessage(responseMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void handleResponseFromJs(String callbackId, String data) {
			Log.v(TAG, "JSInterface responseCallback callbackId: " + callbackId + " data: " + data);
			ResponseCallback callback = responseCallbackMap.get(callbackId);
			// The callback is removed after it runs, so it fires at most once; an unknown or
			// repeated id is ignored.
			if (callback != null) {
				callback.onResponse(data);
				responseCallbackMap.remove(callbackId);
			}
		}
	}

	public interface Handler {
		String handle(String data);
	}

	public interface ResponseCallback {
		void onResponse(String data);
	}
}
