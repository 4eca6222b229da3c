// Stand-in for the Sina Weibo SDK: only the members this app calls. The Weibo client app is not
// installed here and no web sign-in page can be reached, so authorize ends in onWeiboException on
// the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        authorize(listener, null);
    }

    public void authorize(final WeiboAuthListener listener, String packageName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo client is not installed"));
            }
        });
    }

    /** No client activity was started, so there is no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
