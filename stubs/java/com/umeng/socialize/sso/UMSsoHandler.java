// Stand-in for the Umeng share SDK 4.x: the common base of the platform handlers.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
    /** Registers the handler with the share service; no client app is reachable through it here. */
    public void addToSocialSDK() {
    }
}
