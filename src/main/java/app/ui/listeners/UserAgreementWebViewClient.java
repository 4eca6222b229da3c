/*
 * Web view client for the agreement page whose onPageFinished only defers to the base
 * WebViewClient, so pages load as with the default client.
 */
package app.ui.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class UserAgreementWebViewClient extends WebViewClient {

    private final UserAgreementActivity activity;

    public UserAgreementWebViewClient(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
