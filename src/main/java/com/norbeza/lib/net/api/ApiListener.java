package com.norbeza.lib.net.api;

/**
 * Receives the answer to ApiParams sent by an {@link ApiRequest}, on the main thread.
 */
public interface ApiListener {
    void onResponse(ApiParams params, ApiResponse response);
}
