/*
 * Opens a help page each time the view it is set on is clicked, by loading the URL into a new
 * WebView and showing that WebView in a CustomDialog with an OK button. The four constructor
 * arguments are final and read on every click, so each click builds a new WebView and a new
 * dialog.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbeza.lib.ui.CustomDialog;

/**
 * Shows a help page (url, scrolled to the section anchor when one is given) in a dialog.
 */
public class HelpClickListener implements View.OnClickListener {

    final Context context;

    final FragmentManager fragmentManager;

    final String url;

    final String anchor;

    public HelpClickListener(Context context, FragmentManager fragmentManager, String url, String anchor) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.url = url;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        WebView webView = new WebView(context);
        // Setting a plain WebViewClient keeps links followed inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A null or empty anchor loads url unchanged. For example, url "help.html" with anchor
        // "pay" loads "help.html#pay".
        webView.loadUrl(TextUtils.isEmpty(anchor) ? url : url + "#" + anchor);
        CustomDialog dialog = new CustomDialog();
        dialog.setCustomView(webView);
        dialog.setPositiveButton(context.getString(android.R.string.ok), null);
        dialog.show(fragmentManager);
    }
}
