/*
 * Shows a web page in a WebViewDialog when the bound view is clicked. The URL is built by
 * appending an optional suffix to the base URL.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.lib.util.EventUtils;
import com.norbeza.zhoumo.ui.WebViewDialog;

import java.util.HashMap;

public class WebClickListener implements View.OnClickListener{

    String url;
    Context context;
    String suffix;
    FragmentManager fragmentManager;

    public WebClickListener(Context context, FragmentManager fragmentManager, String url, String suffix){
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.url = url;
        this.suffix = suffix;
    }


    @Override
    public void onClick(View v) {
        // An empty or null base URL makes the click do nothing.
        if(!TextUtils.isEmpty(url)){
            String finalUrl;
            if(TextUtils.isEmpty(suffix)){
                finalUrl = url;
            }else {
                // Example: url "a" with suffix "b" loads "ab". An analytics event is tracked only
                // on this path, with the suffix as its page value.
                finalUrl = url + suffix;
                EventUtils.trackEvent(context, "releaseevent.help.clicked", new HashMap<String, String>(){{put("page", suffix);}});
            }
            WebViewDialog dialog = new WebViewDialog();
            dialog.setUrl(finalUrl);
            dialog.show(fragmentManager);
        }
    }
}
