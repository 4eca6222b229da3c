package com.norbeza.lib.net.api;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * One API call's path and parameters, sent by an {@link ApiRequest} built with a listener.
 */
public class ApiParams extends ApiRequest {

    public ApiParams(String dottedPath, boolean sessionRequired) {
        super(dottedPath, sessionRequired);
    }

    public ApiParams(String path, String method, boolean sessionRequired) {
        super(path, method, sessionRequired);
    }

    public void setEntity(HttpEntity entity) {
        setEntity2(entity);
    }
}
