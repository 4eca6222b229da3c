// Stand-in for the Umeng share SDK 4.x: only the members this app calls.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
