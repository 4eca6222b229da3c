/*
 * Shows a support-chat page in a WebView. The page URL is built from four intent extras sent as
 * the k, t, u and i query parameters. Navigation goes through BridgeWebViewClient into
 * handleUrlLoading. There, a bridge URL whose action is empty or quit finishes the activity, and
 * other bridge URLs load normally. A non-bridge URL is reloaded into the same view, and sms: links
 * open an outside activity. onCreate reads the extras, creates the view, sets the layout, finds
 * the container, then configures the view and loads the page, in that order.
 */
package com.alratec.griffin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.griffin.GriffinWebView;
import app.griffin.QueryStringUtils;
import app.griffin.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class GriffinActivity extends Activity {
	public static final String BRIDGE_URL = "https://www.support-chat.example/webviewbridge";
	public static final String PARAM_APPKEYID = "param_appkeyid";
	public static final String PARAM_TOKEN = "param_token";
	public static final String PARAM_UID = "param_uid";
	public static final String PARAM_TID = "param_tid";
	public static final String TAG = "GriffinActivity";

	/**
	 * Filled from the intent extras in onCreate and used only by loadPage.
	 */
	public String appKeyId;
	public String baseUrl = "https://www.support-chat.example/im/wap?";
	public String token;
	public String uid;
	public String tid;
	public RelativeLayout container;
	public WebView webView;
	/**
	 * Lets onDestroy tear the WebView down only once.
	 */
	public boolean active = true;
	public UrlChecker urlChecker;

	/**
	 * When non-empty, it is copied into the parameters parsed from a bridge URL.
	 */
	public String securityId;

    private void initWebViewClient() {
    	webView.setWebViewClient(new BridgeWebViewClient(this));
	}
	
	private void loadPage() {
		// Extras are appended as they are, so a missing extra shows up as the text null. For
		// example, k=a1&t=x&u=null&i=7.
		StringBuffer getParam = new StringBuffer(baseUrl).append("k=").append(appKeyId).append("&t=")
				.append(token).append("&u=").append(uid).append("&i=").append(tid);
		webView.loadUrl(getParam.toString());
	}
	
	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void createWebView() {
		webView = new GriffinWebView(this, this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
		// Needs both the webView from createWebView and the container from findViewById, so it
		// must run after both.
		container.addView(webView);
    	webView.setVerticalScrollbarOverlay(true);
    	WebSettings settings = webView.getSettings();

    	settings.setSupportMultipleWindows(false);
    	settings.setJavaScriptEnabled(true);
    	settings.setSavePassword(false);
    	settings.setJavaScriptCanOpenWindowsAutomatically(false);
    	settings.setDomStorageEnabled(true);
    	String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();  
    	settings.setAppCachePath(appCachePath);
    	settings.setAllowFileAccess(true);
    	settings.setAppCacheEnabled(true);
    	settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    	settings.setBuiltInZoomControls(false);
    	// Enables DOM storage a second time through reflection; any failure is only printed.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
    		try {
    			Method m = webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[]{boolean.class});
    			if (m != null) {
    				m.invoke(webView.getSettings(), true);
    			}
    		} 
    		catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// The client is installed before the first load, so links followed from that page reach
    	// the bridge handling.
    	initWebViewClient();
    	loadPage();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		appKeyId	= getIntent().getStringExtra(PARAM_APPKEYID);
		token 		= getIntent().getStringExtra(PARAM_TOKEN);
		uid			= getIntent().getStringExtra(PARAM_UID);
		tid			= getIntent().getStringExtra(PARAM_TID);
		
    	urlChecker = new UrlChecker();
    	
    	createWebView();
    	setContentView(R.layout.griffin_webview);
    	// Only works after setContentView, because before that findViewById would find no layout
    	// and return null.
    	container = (RelativeLayout) findViewById(R.id.bazhuayukefu_container);
    	setupWebView();
	}
	
	@Override
	public void onDestroy() {
		if (this.active) {
            try {
            	webView.removeAllViews();
            	webView.setVisibility(View.GONE);
            	webView.destroy();
            } 
            catch(Throwable t) {
            	t.printStackTrace();
            } 
            finally {
                // Runs even when teardown throws, so a later onDestroy call does not touch the
                // destroyed view again.
                this.active = false;
            }
        }
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
    }
	
	public String appendCallback(String url) {
		if(url != null && url.indexOf(BRIDGE_URL) < 0) {
			if(url.indexOf("?") > -1) {
				url +="&callback=" + BRIDGE_URL;
			}
			else {
				url +="?callback=" + BRIDGE_URL;
			}
		}
		return url;
	}
	
	@SuppressLint("NewApi")
	public boolean handleUrlLoading(WebView view, String url) {
		if(urlChecker.isBridgeUrl(url)) {
			Bundle params = QueryStringUtils.parseQueryString(Uri.parse(url).getQuery());
			if(params == null) {
				// A URL with no query gives an empty Bundle, so action is null and the activity
				// finishes.
				params = new Bundle();
			}
			if(!TextUtils.isEmpty(securityId)) {
				params.putString("securityId", securityId);
			}
			String action = params.getString("action");
			if(TextUtils.isEmpty(action) || "quit".equals(action)) {
				finish();
				return true;
			}
		} 
		else {
			// Any non-bridge URL is loaded again into the same view and reported as handled.
			view.loadUrl(url);
			return true;
		}
		return false;
	}
	
	public class UrlChecker {
		public boolean isBridgeUrl(String url) {
	       	Uri uri = Uri.parse(url);
			String uriString = uri.getAuthority() + uri.getPath();
			Uri bridgeUri = Uri.parse(BRIDGE_URL);
			if((bridgeUri.getAuthority() + bridgeUri.getPath()).equals(uriString)) {
				return true;
			}
			return false;
		}
	}
	
	static class BridgeWebViewClient extends WebViewClient {
		/**
		 * The weak reference keeps the client from holding the activity in memory after it is
		 * gone.
		 */
		public WeakReference<GriffinActivity> activityRef;
		public BridgeWebViewClient(GriffinActivity activity) {
			activityRef = new WeakReference<GriffinActivity>(activity);
		}
		
		@Override	
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		Log.e("WebViewActivity", "证书校验失败，已取消加载！");
    		// Any SSL error stops the load, and no error is ever accepted.
    		handler.cancel();
    	}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("sms:")) {
				GriffinActivity activity = activityRef.get();
				if(activity != null) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					catch(Exception e) {
						Log.e("WebViewActivity", "sms exception" + url);
					}
				}
				else {
					Log.e("WebViewActivity", "sms WeakReference activity is null," + url);
				}
				// An sms: link is always consumed, even when the activity is gone or starting the
				// intent fails.
				return true;
			}
			super.shouldOverrideUrlLoading(view, url);
			
			GriffinActivity activity = activityRef.get();
			if(activity != null) {
				try {
					return activity.handleUrlLoading(view, url);
				}
				catch(Exception e) {
					Log.e("WebViewActivity", "webview内跳转地址有问题" + url);
				}
			}
			return false;
		}
	}
}
