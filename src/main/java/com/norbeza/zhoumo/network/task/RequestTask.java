package com.norbeza.zhoumo.network.task;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;

import app.network.task.UpdateCheckTask;

/**
 * Runs a com.norbeza.lib.net.api {@link ApiRequest} through the app's request task and hands the answer to
 * its {@link ResponseHandler}.
 */
public class RequestTask extends UpdateCheckTask {

    public RequestTask(final ResponseHandler handler) {
        super(handler == null ? null : new app.net.ResponseHandler() {
            @Override
            public void handler(app.net.ApiRequest request, app.net.ApiResponse response) {
                handler.handler((ApiRequest) request, new ApiResponse(response));
            }
        });
    }
}
