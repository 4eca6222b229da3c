/*
 * Collects an OAuth token response, either from a JSON string or from a Bundle, together with the
 * error code and message and a platform code. Both constructors read the same keys. Only the JSON
 * constructor falls back to "id" when "openid" is empty. authPlatform is set only through
 * setAuthPlatform, which maps a SHARE_MEDIA value to an int.
 */
package com.norbeza.zhoumo.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken {

    /**
     * 0 for QQ, 1 for SINA and 2 for WEIXIN or any other platform. It stays 0 until
     * setAuthPlatform is called.
     */
    public int authPlatform;
    public String accessToken;
    public String refreshToken;
    public String openId;
    public String scope;
    public long expiresIn;

    public int errorCode;
    public String errorMessage;

    public static final String TAG = "WeChatToken";

    public AuthToken() {
    }

    public AuthToken(String jsonData) {
        try {
            // A malformed jsonData is caught and logged, and every field then keeps its default.
            JSONObject json = new JSONObject(jsonData);
            accessToken = json.optString("access_token");
            refreshToken = json.optString("refresh_token");
            openId = json.optString("openid");
            if (TextUtils.isEmpty(openId)) {
                openId = json.optString("id");
            }
            scope = json.optString("scope");
            expiresIn = json.optLong("expires_in");

            // optInt returns 0 when "errcode" is absent, so 0 means the response reported no
            // error.
            errorCode = json.optInt("errcode");
            errorMessage = json.optString("errmsg");
        } catch (JSONException e) {
            Log.e(TAG, "request wechat token", e);
        }
    }

    public AuthToken(Bundle values) {
        accessToken = values.getString("access_token");
        refreshToken = values.getString("refresh_token");
        openId = values.getString("openid");
        scope = values.getString("scope");
        // "expires_in" must be present in the Bundle as a numeric string, because Long.valueOf
        // throws NumberFormatException on null or non-numeric text and nothing here catches it.
        expiresIn = Long.valueOf(values.getString("expires_in"));

        errorCode = values.getInt("errcode", 0);
        errorMessage = values.getString("errmsg");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAuthPlatform() {
        return authPlatform;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthPlatform(SHARE_MEDIA authPlatform) {
        switch (authPlatform){
            case QQ:
                this.authPlatform = 0;
                break;
            case SINA:
                this.authPlatform = 1;
                break;
            case WEIXIN:
                this.authPlatform = 2;
                break;
            // Any other platform is stored as 2, the same as WEIXIN, so the two cannot be told
            // apart later.
            default:
                this.authPlatform = 2;
                break;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
