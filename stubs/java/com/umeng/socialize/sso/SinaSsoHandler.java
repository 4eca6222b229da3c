// Stand-in for the Umeng share SDK 4.x: only the members this app calls.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
