/*
 * Runs a third-party login, Tencent QQ or Weibo, chosen by the int "type" intent extra, and hands
 * the outcome back to the calling activity as its result. onCreate creates the result handler
 * first, and then startLogin dispatches to the chosen provider. Each SDK callback turns its
 * outcome into a success, error or cancel Message that carries a Bundle. ResultHandler copies that
 * Bundle into the result Intent, uses the message's arg1 as the result code and finishes the
 * activity. loginType is shared state: the start methods set it, and onActivityResult uses it to
 * route the returned activity result to the right SDK.
 */
package com.norbeza.lib.openApiHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;
import app.util.AppLog;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenApiAuthorHelperActivity extends BaseActionBarActivity {

    /**
     * Scope string passed both to the Tencent login and to the Weibo AuthInfo.
     */
    private static final String LOGIN_SCOPE = "all";

    /**
     * Result code for a failed login, alongside Activity's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CODE_THREE = 3;

    /**
     * Message.what values; ResultHandler acts only on these three and ignores any other value.
     */
    public static final int MSG_WHAT_SUCCESS = -1;
    public static final int MSG_WHAT_ERROR = -2;
    public static final int MSG_WHAT_CANCEL = -3;

    public static final int TYPE_TENCENT = 0;

    /**
     * Receives every outcome message, so it must be non-null before any send method runs, because
     * each of them calls handler.sendMessage directly.
     */
    protected Handler handler;

    private int loginType;

    private UMShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before startLogin, because startLogin can send an error message
        // synchronously when the type is unsupported.
        initHandler();
        shareApi = UMShareAPI.get(this);
        startLogin();
    }

    protected void initHandler() {
        // Built in onCreate with the no-argument Handler constructor, so messages are handled on
        // the looper of the main thread.
        handler = new ResultHandler();
    }

    protected void startLogin() {
        // A missing extra yields -1. When OpenAPI.isValidType rejects the value, the method
        // returns without sending any message, so this code sets no result and does not finish the
        // activity.
        loginType = getIntent().getIntExtra("type", -1);

        if (!OpenAPI.isValidType(loginType)) {
            return ;
        }

        switch (loginType) {

            case TYPE_TENCENT:
                startTencentLogin();
                break;

            // Weibo
            case 1:
                startWeiboLogin();
                break;

            default:
                // A type that passes isValidType but is neither 0 nor 1 ends here, and the
                // activity finishes with RESULT_ERROR and error_code -1.
                sendErrorMessage(-1, "unsupported login type");
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each SDK needs the activity result to complete its flow, and the null checks skip
        // forwarding when that provider's login never started. The Tencent branch forwards to the
        // UMShareAPI instance, not to the Tencent object.
        if (loginType == TYPE_TENCENT && tencent != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }

        if (loginType == 1 && ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the message receiver. Calling it before onCreate has no effect, because initHandler
     * in onCreate overwrites the field.
     */
    protected void setHandler(Handler h) {
        handler = h;
    }

    protected void sendCancelMessage() {

        Message message = new Message();
        message.what = MSG_WHAT_CANCEL;
        // arg1 becomes the result code. Cancel gives RESULT_CANCELED, error gives RESULT_ERROR
        // (2), and success gives RESULT_OK.
        message.arg1 = RESULT_CANCELED;

        Bundle bundle = new Bundle();
        // The login type goes into the Bundle so that the caller can tell which provider was
        // cancelled.
        bundle.putInt("type", loginType);

        message.obj = bundle;

        handler.sendMessage(message);
    }

    protected void sendErrorMessage(int errorCode, String errorMsg) {

        Message message = new Message();
        message.what = MSG_WHAT_ERROR;
        message.arg1 = RESULT_ERROR;

        Bundle bundle = new Bundle();
        bundle.putInt("type", loginType);
        // error_code is -1 for errors raised inside this class. For Tencent errors it is the
        // server's "ret" value or the SDK's own code.
        bundle.putInt("error_code", errorCode);
        bundle.putString("error_msg", errorMsg);

        message.obj = bundle;

        handler.sendMessage(message);

    }

    /**
     * type is passed in rather than read from loginType. The Tencent path passes TYPE_TENCENT and
     * the Weibo path passes 1, so both match the login that was started.
     */
    protected void sendSuccessMessage(int type, String uid, String accessToken, String expiresIn) {
        Message message = new Message();
        message.what = MSG_WHAT_SUCCESS;
        message.arg1 = RESULT_OK;

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("uid", uid);
        bundle.putString("access_token", accessToken);
        bundle.putString("expires_in", expiresIn);

        message.obj = bundle;

        handler.sendMessage(message);
    }

    // ---------------------------- 腾讯相关操作 -----------------------------
    private Tencent tencent;

    private TencentUiListener  tencentListener;

    /**
     * The Tencent instance and the listener are created once and reused on later starts. An
     * exception during creation or login shows the error dialog instead of sending a message, so
     * no result is set, and the activity ends only when the user taps the dialog's button.
     */
    protected void startTencentLogin() {
        try {
            loginType = TYPE_TENCENT;
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }

            if (tencentListener == null) {
                tencentListener = new TencentUiListener();
            }
            tencent.login(this, LOGIN_SCOPE, tencentListener);
        } catch (Exception e) {
            showAuthErrorDialog();
        }

    }

    private void showAuthErrorDialog() {
        // The dialog cannot be cancelled, so its single button, which finishes the activity, is
        // the only way out.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage("授权出错啦，请重新授权");
        ab.setCancelable(false);
        ab.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        ab.show();
    }

    private class TencentUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            AppLog.debug("[onComplete] " + response);

            // This assumes the SDK hands back a JSONObject. If any of the three keys is missing,
            // getString throws and an error message is sent.
            JSONObject result = (JSONObject) response;

            try {
                sendSuccessMessage(TYPE_TENCENT, result.getString("openid"), result.getString("access_token"), result.getString("expires_in"));
            } catch (JSONException e) {
                e.printStackTrace();
                sendErrorMessage(-1, e.getMessage());
            }
        }

        @Override
        public void onError(UiError error) {
            AppLog.debug("[onError] code:" + error.errorCode + ", msg:"
                    + error.errorMessage + ", detail:" + error.errorDetail);
            try {
                // errorDetail is read as JSON, and its "ret"/"msg" are preferred. An empty "msg"
                // falls back to the SDK's errorCode/errorMessage. If errorDetail does not parse,
                // the SDK's errorCode/errorMessage are sent.
                JSONObject result = new JSONObject(error.errorDetail);
                int errorCode = result.optInt("ret");
                String errorMsg = result.optString("msg");

                // optString returns an empty string for a missing key, so an errorDetail without
                // "msg" takes the else branch. optInt gives 0 when "ret" is missing.
                if (errorMsg != null && errorMsg.length() > 0) {
                    sendErrorMessage(errorCode, errorMsg);
                } else {
                    sendErrorMessage(error.errorCode, error.errorMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendErrorMessage(error.errorCode, error.errorMessage);
            } catch (Exception e) {
                Log.e(getLocalClassName(), "onError", e);
                sendErrorMessage(error.errorCode, error.errorMessage);
            }

        }

        @Override
        public void onCancel() {
            AppLog.debug("[onCancel]");
            sendCancelMessage();
        }
    }

    // -------------------------- 微博相关部分 --------------------------
    private AuthInfo authInfo;

    private SsoHandler ssoHandler;

    private WeiboAuthCallback weiboListener;

    class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Weibo returns either an authorization code or a token bundle. A token that is not
            // session-valid sends an error.
            String code = values.getString("code");
            if (code != null) {
                requestAccessToken(code);
            } else {

                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                if (accessToken.isSessionValid()) {

                    // The token's expiry time from getExpiresTime goes into the expires_in slot,
                    // while the Tencent path passes the server's expires_in string.
                    sendSuccessMessage(1, accessToken.getUid(),
                            accessToken.getToken(), String.valueOf(accessToken.getExpiresTime()));

                } else {
                    sendErrorMessage(-1, "invalid access token");
                }
            }
        }

        @Override
        public void onCancel() {
            AppLog.debug("Auth cancel");
            sendCancelMessage();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            AppLog.debug("Auth exception : " + e.getMessage());
            sendErrorMessage(-1, e.getLocalizedMessage());
        }

    }

    protected void startWeiboLogin() {
        // AuthInfo and the listener are reused, but a new SsoHandler is made on every start;
        // onActivityResult forwards to the most recent one.
        loginType = 1;

        if(authInfo == null) {
            authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", LOGIN_SCOPE);
        }

        if(weiboListener == null) {
            weiboListener = new WeiboAuthCallback();
        }
        ssoHandler = new SsoHandler(this, authInfo);
        ssoHandler.authorize(weiboListener);
    }

    protected void requestAccessToken(String code) {
        // Assembles the authorization-code exchange parameters: the code received in onComplete,
        // the client credentials, the grant type and the same redirect URI that AuthInfo uses.
        WeiboParameters params = new WeiboParameters(Constants.getKey(105));
        params.put("client_id", "YOUR_WEIBO_APP_KEY");
        params.put("client_secret", Constants.getKey(105));
        params.put("grant_type", "authorization_code");
        params.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");
        params.put("code", code);
    }

    // ------------------------- 消息处理 ---------------------
    protected class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // All three outcomes carry their Bundle in obj and their result code in arg1, so one
            // branch serves them all. finish() runs only after setResult, so the caller receives
            // the data.
            switch (msg.what) {
                case MSG_WHAT_SUCCESS:
                case MSG_WHAT_ERROR:
                case MSG_WHAT_CANCEL:
                    Intent data = new Intent();
                    data.putExtras((Bundle) msg.obj);
                    setResult(msg.arg1, data);
                    finish();
                    break;
            }

        }
    }

}
