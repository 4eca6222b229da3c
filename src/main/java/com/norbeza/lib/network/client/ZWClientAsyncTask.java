package com.norbeza.lib.network.client;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

/**
 * Runs ZWRequests through the app's request task (with its global upgrade and login handling)
 * and hands each answer to a ZWResponseHandler; a null handler sends without listening.
 */
public class ZWClientAsyncTask extends UpdateCheckTask {

    public ZWClientAsyncTask(final ZWResponseHandler handler) {
        super(handler == null ? null : new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                handler.onResponse((ZWRequest) request, new ZWResponse(response));
            }
        });
    }

    /** Sends the first request (as {@link #execute}). */
    public void executeRequests(ZWRequest... requests) {
        execute(requests);
    }

    public void send(ZWRequest request) {
        execute(request);
    }
}
