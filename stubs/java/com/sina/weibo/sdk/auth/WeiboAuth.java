// Stand-in for the Sina Weibo SDK (older auth entry): only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
    }
}
