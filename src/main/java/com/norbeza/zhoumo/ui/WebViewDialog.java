/*
 * Shows a web page inside a CustomDialog with an OK button, loading whatever url was set before
 * the view is created.
 */
package com.norbeza.zhoumo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;

public class WebViewDialog extends CustomDialog {



    WebView webView;

    /**
     * Read only in onCreateView, so setUrl must come before the dialog builds its view; later
     * calls do not reload the page.
     */
    String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setPositiveButton(getResources().getString(R.string.ok), null);
        View root = inflater.inflate(R.layout.activity_webview, container,false);
        setCustomView(root);

        webView = (WebView) root.findViewById(R.id.webview);
        // The web view takes 60% of the screen height; for example, 1920 pixels gives 1152.
        webView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels*0.6f);
        webView.loadUrl(url);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
