/*
 * Adds listener-based sending to the app's request type. send runs one ApiParams through an
 * UpdateCheckTask, then wraps the result in this package's ApiResponse. It passes that response to
 * the listener along with the request, cast back to ApiParams. cancel acts on the most recently
 * started task.
 */
package com.norbeza.lib.net.api;

import app.net.ApiResponse;
import app.network.task.UpdateCheckTask;

/**
 * An {@link app.net.ApiRequest} whose getMethod() gives the API name ("poi.List", or
 * the path when built from one). Built with an {@link ApiListener} it also sends ApiParams:
 * {@link #send(ApiParams[])} runs the first through the app's request task.
 */
public class ApiRequest extends app.net.ApiRequest {
    private ApiListener listener;
    private ApiParams[] pending;
    private UpdateCheckTask task;

    public ApiRequest(String dottedPath, boolean sessionRequired) {
        super(dottedPath, sessionRequired);
    }

    public ApiRequest(String path, String method, boolean sessionRequired) {
        super(path, method, sessionRequired);
    }

    public ApiRequest(ApiListener listener) {
        this.listener = listener;
    }

    @Override
    public String getMethod() {
        return dottedPath != null ? dottedPath : path;
    }

    public void setHttpMethod(String method) {
        setMethod(method);
    }

    /**
     * add, addParam and put all delegate to putParam.
     */
    public void add(String name, Object value) {
        putParam(name, value);
    }

    public void addParam(String name, Object value) {
        putParam(name, value);
    }

    public void put(String name, Object value) {
        putParam(name, value);
    }

    public void setParams(ApiParams[] params) {
        pending = params;
    }

    public void send() {
        send(pending);
    }

    public void send(ApiParams[] params) {
        // The array is stored even when empty, so a later send() reuses it.
        pending = params;
        // A null or empty array starts nothing and leaves any earlier task in place for cancel.
        if (params == null || params.length == 0) return;
        task = new UpdateCheckTask(new app.net.ResponseHandler() {
            @Override
            public void handler(app.net.ApiRequest request, ApiResponse response) {
                if (listener != null) {
                    // The cast holds because only an ApiParams element is ever passed to execute.
                    listener.onResponse((ApiParams) request, new com.norbeza.lib.net.api.ApiResponse(response));
                }
            }
        });
        // Only params[0] runs; the remaining elements are never sent.
        task.execute(params[0]);
    }

    public void cancel() {
        // Before any send, task is null and cancel does nothing.
        if (task != null) task.cancelRequest();
    }
}
