// Stand-in for the Umeng share SDK: no share or sign-in client app (WeChat, QQ, Weibo) can be
// installed here, so every platform is reported absent, as the SDK reports a missing client.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

final class PlatformAbsent {
    private PlatformAbsent() {
    }

    /** SMS is sent by the phone itself; every other platform needs its client app. */
    static boolean needsClient(SHARE_MEDIA platform) {
        return platform != SHARE_MEDIA.SMS;
    }

    static Throwable error(SHARE_MEDIA platform) {
        return new IllegalStateException(platform + " client is not installed");
    }
}
