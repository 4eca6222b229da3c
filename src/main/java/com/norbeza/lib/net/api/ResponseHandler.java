package com.norbeza.lib.net.api;

/**
 * Receives the answer to an {@link ApiRequest} on the main thread.
 */
public interface ResponseHandler {
    void handler(ApiRequest request, ApiResponse response);
}
