// Stand-in for the QQ connect SDK: only the members this app calls. The QQ client app is not
// installed here and no web sign-in page can be reached, so login ends in onError on the main
// thread, with the error also given as JSON ("ret", "msg") in errorDetail. No session exists, so the
// token getters return empty values.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final int ERROR_NO_CLIENT = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String message = "QQ client is not installed";
        String detail;
        try {
            detail = new JSONObject().put("ret", ERROR_NO_CLIENT).put("msg", message).toString();
        } catch (JSONException e) {
            detail = null;
        }
        final UiError error = new UiError(ERROR_NO_CLIENT, message, detail);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
        return ERROR_NO_CLIENT;
    }

    /** No client activity was started, so there is no result to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }
}
