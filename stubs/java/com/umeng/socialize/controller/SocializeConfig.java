// Stand-in for the Umeng share SDK 4.x: the share service's settings, only the members this app calls.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    final List<SHARE_MEDIA> platforms = new ArrayList<>();
    boolean showToast = true;
    UMSsoHandler ssoHandler;
    String sinaCallbackUrl;

    /**
     * This only clears a flag that nothing here reads, so unlike the SDK, whose share-status
     * toasts this turns off, no toast appears either way.
     */
    public void closeToast() {
        showToast = false;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        this.platforms.addAll(Arrays.asList(platforms));
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        this.platforms.removeAll(Arrays.asList(platforms));
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public void setSinaCallbackUrl(String url) {
        sinaCallbackUrl = url;
    }
}
