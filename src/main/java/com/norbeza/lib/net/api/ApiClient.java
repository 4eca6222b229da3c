package com.norbeza.lib.net.api;

import app.net.NetClient;

import cz.msebera.android.httpclient.client.HttpClient;

/**
 * Sends a request on the calling thread; a null client means the shared one.
 */
public class ApiClient {

    public static ApiResponse execute(ApiRequest request, HttpClient client) {
        return new ApiResponse(NetClient.execute(request, client));
    }
}
