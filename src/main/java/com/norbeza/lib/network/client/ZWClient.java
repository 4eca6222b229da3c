package com.norbeza.lib.network.client;

import app.net.NetClient;

import cz.msebera.android.httpclient.client.HttpClient;

/**
 * Sends a ZWRequest on the calling thread; a null client means the shared one.
 */
public class ZWClient {

    public static ZWResponse request(ZWRequest request, HttpClient client) {
        return new ZWResponse(NetClient.execute(request, client));
    }
}
