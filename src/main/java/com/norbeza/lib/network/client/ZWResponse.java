package com.norbeza.lib.network.client;

import app.net.ApiResponse;

import org.json.JSONObject;

/**
 * The older view of {@link ApiResponse}: json/data are the result object (empty when the result
 * is no object), body the result as text, code the error code as a number.
 */
public class ZWResponse {
    public JSONObject json;
    public JSONObject data;
    public String body;
    public String errorCode;
    public int code;
    public String errorMessage;
    public String errorMsg;
    public String message;
    public final ApiResponse response;

    public ZWResponse(ApiResponse response) {
        this.response = response;
        json = data = response.jsonObject != null ? response.jsonObject : new JSONObject();
        body = String.valueOf(response.data);
        errorCode = response.errorCode;
        try {
            code = errorCode == null ? 0 : Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            code = -1;
        }
        errorMessage = errorMsg = message = response.errorMessage;
    }

    public boolean hasError() {
        return response.hasError();
    }

    public boolean isError() {
        return response.hasError();
    }
}
