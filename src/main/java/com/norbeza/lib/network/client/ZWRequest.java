package com.norbeza.lib.network.client;

import app.net.ApiRequest;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * An {@link ApiRequest} for an API named by a dotted path ("user.detail"), whose name
 * getMethod() returns; the HTTP method is GET unless setMethod changes it.
 */
public class ZWRequest extends ApiRequest {

    public ZWRequest(String dottedPath, boolean sessionRequired) {
        super(dottedPath, sessionRequired);
    }

    public ZWRequest(String path, String method, boolean sessionRequired) {
        super(path, method, sessionRequired);
    }

    /** The API name, e.g. "user.detail". */
    @Override
    public String getMethod() {
        return dottedPath;
    }

    public void addParam(String name, Object value) {
        putParam(name, value);
    }

    public void addStringParam(String name, String value) {
        putParam(name, value);
    }

    public void addIntParam(String name, int value) {
        putInt(name, value);
    }

    public void addLongParam(String name, long value) {
        putLong(name, value);
    }

    public void setEntity(HttpEntity entity) {
        setEntity2(entity);
    }
}
