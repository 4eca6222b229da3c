package com.norbeza.lib.network.client;

/**
 * Receives the answer to a ZWRequest on the main thread.
 */
public interface ZWResponseHandler {
    void onResponse(ZWRequest request, ZWResponse response);
}
