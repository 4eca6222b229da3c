// Stand-in for the AMap search SDK: only the members this app calls.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The result code a search callback gets when the search service cannot be reached. */
    public static final int CODE_NETWORK = 27;

    public AMapException(String message) {
        super(message);
    }
}
