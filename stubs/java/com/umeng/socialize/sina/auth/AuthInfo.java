// Stand-in for the Umeng share SDK 6.x Sina part: the app only declares a field of this type.
package com.umeng.socialize.sina.auth;

public class AuthInfo {
}
