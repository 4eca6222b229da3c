package com.norbeza.lib.net.api;

import org.json.JSONObject;

/**
 * The older view of {@link app.net.ApiResponse}: json/data are the result object (empty when the
 * result is no object), code the error code ("0" on success), message/error the error text.
 */
public class ApiResponse {
    public JSONObject json;
    public JSONObject data;
    public String body;
    public String code;
    public String errorCode;
    public String errorMessage;
    public String message;
    public String error;
    public final app.net.ApiResponse response;

    public ApiResponse(app.net.ApiResponse response) {
        this.response = response;
        json = data = response.jsonObject != null ? response.jsonObject : new JSONObject();
        body = String.valueOf(response.data);
        errorCode = response.errorCode;
        code = response.hasError() ? response.errorCode : "0";
        errorMessage = message = error = response.errorMessage;
    }

    public boolean isError() {
        return response.hasError();
    }

    public boolean hasError() {
        return response.hasError();
    }

    public boolean isSuccess() {
        return !response.hasError();
    }
}
