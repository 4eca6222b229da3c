/*
 * Guide screen that offers account login, shop login and third-party sign-in through QQ, WeChat or
 * Weibo, and finishes with RESULT_OK once a login succeeds. A tap on a third-party button disables
 * it, shows a loading dialog and posts a delayed message, keyed by the button id, to
 * OpenAPIHandler, which then starts that platform's authorization. The SDK callbacks, and for
 * WeChat the event bus, turn each outcome into an MSG_AUTH_* message whose Bundle carries the
 * platform type, user id, token and expiry. On success the handler starts a server login through
 * UserSession, and the resulting on_login event leads to MSG_LOGIN_DONE and the activity closing.
 * authType records which SDK must receive onActivityResult.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import app.network.task.UpdateCheckTask;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.util.EventUtils;
import app.util.AppLog;
import com.norbeza.lib.util.ShareUtil;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.data.AuthToken;
import app.local.WeChatHelper;
import app.user.UserSession;
import com.norbeza.zhoumo.ui.BaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideLoginActivity extends BaseActivity implements EventListener {

    /**
     * MSG_LOGIN_DONE is a handler message code, while MSG_NONE and MSG_SHOW_ERROR are only placed
     * in arg1 of the cancel and error messages.
     */
    public static final int MSG_NONE = 0;
    public static final int MSG_LOGIN_DONE = 1;
    public static final int MSG_SHOW_ERROR = 2;

    /**
     * These are negative, so they cannot collide with the button resource ids that onClick posts
     * to the same handler as message codes; Android resource ids are positive.
     */
    public static final int MSG_AUTH_SUCCESS = -1;
    public static final int MSG_AUTH_ERROR = -2;
    public static final int MSG_AUTH_CANCEL = -3;

    @InjectView(R.id.btn_close)
    View btnClose;
    @InjectView(R.id.btn_login_or_register)
    View btnUserLogin;
    @InjectView(R.id.btn_i_am_shop)
    View btnShopLogin;
    @InjectView(R.id.btn_qq)
    View btnQq;
    @InjectView(R.id.btn_wechat)
    View btnWechat;
    @InjectView(R.id.btn_weibo)
    View btnWeibo;

    /**
     * Kept so the cancel button of loginProgressDialog can abort the running login request.
     */
    UpdateCheckTask loginTask;
    ProgressDialog loginProgressDialog;
    ProgressDialog loadingDialog;


    IWXAPI wxApi;
    private WeiboAuth weiboAuth;
    private SsoHandler ssoHandler;
    private Tencent tencent;

    private WeiboCallback weiboCallback;
    private QQCallback qqCallback;
    /**
     * Set when a QQ or Weibo login starts, and read by onActivityResult and by sendAuthError and
     * sendAuthCancel. WeChat login does not change it.
     */
    private int authType;       // 0: QQ, 1: Weibo

    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_login);
        ButterKnife.inject(this);

        // Created before any button can be tapped, because onClick and every auth callback post to
        // it.
        handler = new OpenAPIHandler(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The button is hidden when the WeChat app is missing, so loginWithWechat can only start
        // if the app was present when the screen was created.
        if (!wxApi.isWXAppInstalled()) {
            btnWechat.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_close, R.id.btn_login_or_register, R.id.btn_i_am_shop, R.id.btn_qq, R.id.btn_wechat, R.id.btn_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_login_or_register:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_i_am_shop:
                EventUtils.trackEvent(this, "shop.login.click", null);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("reg_type", 1);
                startActivity(intent);
                break;
            case R.id.btn_qq:
            case R.id.btn_wechat:
            case R.id.btn_weibo:
                // The button stays disabled until its platform's callback re-enables it, so the
                // same login cannot be started twice in the meantime.
                view.setEnabled(false);
                // The dialog is created once and reused for every platform. The user cannot
                // dismiss it, so each path must dismiss it in code.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setMessage("正在加载，请稍后");
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
                // Dropping any earlier message for this id keeps a single pending start. After 500
                // ms the handler receives the id as its message code and starts the matching
                // login.
                handler.removeMessages(view.getId());
                handler.sendEmptyMessageDelayed(view.getId(), 500);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before the window goes away; ButterKnife.reset then
        // clears the view fields.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SDK of the most recently started login receives the result, chosen by authType.
        if (authType == 0 && tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        if (authType == 1 && ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void loginWithAccount(String platform, String openId, String accessToken, String expiresIn) {
        // The outcome arrives as the "on_login" notification, which onEvent handles.
        loginTask = UserSession.getInstance().thirdPartyLogin(platform, openId, accessToken, expiresIn);

        loginProgressDialog = new ProgressDialog(this);
        loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loginProgressDialog.setTitle("请稍候");
        loginProgressDialog.setMessage("登录中...");
        loginProgressDialog.setIndeterminate(false);
        loginProgressDialog.setCancelable(false);
        // Cancel aborts the request and dismisses the dialog in separate try blocks, so a failure
        // while cancelling still closes the dialog. Apart from this button, only the on_login
        // event dismisses it.
        loginProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (loginTask != null) {
                        loginTask.cancelRequest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    loginProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loginProgressDialog.show();
    }

    /**
     * The Tencent instance and callback are created once and reused. Any exception while creating
     * or starting login ends in the error dialog, which closes the screen.
     */
    protected void loginWithQq() {
        try {
            authType = 0;

            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }
            if (qqCallback == null) {
                qqCallback = new QQCallback();
            }

            // Results arrive at qqCallback. The SDK also needs onActivityResult, which is
            // forwarded to it because authType is now 0.
            tencent.login(this, SCOPE_ALL, qqCallback);
        } catch (Exception e) {
            showAuthErrorDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out, and that button
     * also finishes the activity.
     */
    private void showAuthErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("授权出错啦，请重新授权");
        builder.setCancelable(false);
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Unlike the QQ path, a new SsoHandler is created on each attempt while weiboAuth and the
     * callback are reused. onActivityResult forwards to the newest handler.
     */
    protected void loginWithWeibo() {
        authType = 1;

        if (weiboAuth == null) {
            weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", SCOPE_ALL);
        }
        if (weiboCallback == null) {
            weiboCallback = new WeiboCallback();
        }
        ssoHandler = new SsoHandler(this, weiboAuth);
        ssoHandler.authorize(weiboCallback, null);
    }

    // Only builds the token request parameters; no request is sent.
    protected void requestWeiboToken(String code) {
        WeiboParameters params = new WeiboParameters();
        params.put("client_id", "YOUR_WEIBO_APP_KEY");
        params.put("client_secret", Constants.getKey(105));
        params.put("grant_type", "authorization_code");
        params.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");
        params.put("code", code);
    }

    /**
     * Registers a WeChat handler with the social SDK on every call and starts OAuth. Success is
     * published on the event bus rather than handled here, and errors or cancels only re-enable
     * the button.
     */
    private void loginWithWechat() {

        UMWXHandler mWxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", Constants.getKey(106));
        mWxHandler.setRefreshTokenAvailable(false);
        mWxHandler.addToSocialSDK();

        ShareUtil.getSocialService().doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                btnWechat.setEnabled(true);
                android.util.Log.d("sso", "sso wx::start");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                btnWechat.setEnabled(true);
                android.util.Log.e("sso", "sso wx::error" + e.toString());
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA share_media) {
                btnWechat.setEnabled(true);
                AuthToken token = new AuthToken(value);
                // The token is published only when it carries no error message, and onEvent turns
                // it into a login with type 2. Otherwise nothing happens beyond re-enabling the
                // button.
                if (TextUtils.isEmpty(token.getErrorMessage())) {
                    BusEvent notification = new BusEvent();
                    notification.name = "notification_wechat_token";
                    notification.payload = token;
                    EventBus.getInstance().post(notification);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                btnWechat.setEnabled(true);
                android.util.Log.d("sso", "sso wx::cancel");
            }
        });
    }

    /**
     * Carries the result to the main thread as MSG_AUTH_SUCCESS. The callers pass type 0 for QQ, 1
     * for Weibo and 2 for WeChat, and the handler turns that number into a platform name.
     */
    protected void sendAuthSuccess(int type, String uid, String accessToken, String expires_in) {
        Message msg = new Message();
        msg.what = MSG_AUTH_SUCCESS;
        msg.arg1 = MSG_AUTH_SUCCESS;
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("uid", uid);
        b.putString("access_token", accessToken);
        b.putString("expires_in", expires_in);
        msg.obj = b;
        handler.sendMessage(msg);
    }

    /**
     * Unlike sendAuthSuccess, the type comes from authType, so an error is attributed to the last
     * QQ or Weibo attempt.
     */
    protected void sendAuthError(int errCode, String msg) {
        Message message = new Message();
        message.what = MSG_AUTH_ERROR;
        message.arg1 = MSG_SHOW_ERROR;
        Bundle b = new Bundle();
        b.putInt("type", authType);
        b.putInt("error_code", errCode);
        b.putString("error_msg", msg);
        message.obj = b;
        handler.sendMessage(message);
    }

    /**
     * Only makes the handler dismiss the loading dialog; no message is shown to the user.
     */
    protected void sendAuthCancel() {
        Message message = new Message();
        message.what = MSG_AUTH_CANCEL;
        message.arg1 = MSG_NONE;
        Bundle b = new Bundle();
        b.putInt("type", authType);
        message.obj = b;
        handler.sendMessage(message);
    }

    @Override
    public void onEvent(BusEvent notification) {
        // The progress dialog is dismissed whatever the result. The screen closes only when a user
        // payload is present and UserSession reports a logged-in user.
        if (notification.name.equals("on_login")) {
            if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                loginProgressDialog.dismiss();
            }
            if (notification.payload != null) {
                User user = (User) notification.payload;
                if (UserSession.getInstance().isLoggedIn()) {
                    handler.sendEmptyMessage(MSG_LOGIN_DONE);
                }
            }
        } else if ("notification_wechat_auth".equals(notification.name)) {
            if (notification.payload != null) {
                SendAuth.Resp resp = (SendAuth.Resp) notification.payload;
                // Only errCode 0 continues, exchanging the code for a token through WeChatHelper.
                // Any other code is ignored.
                switch (resp.errCode) {
                    case 0:
                        WeChatHelper.requestAccessToken(this, resp.code);
                        break;
                }
            }
        } else if ("notification_wechat_token".equals(notification.name)) {
            if (notification.payload != null) {
                final AuthToken token = (AuthToken) notification.payload;

                // The expiry is passed as text, so an expiry of 7200 becomes "7200".
                sendAuthSuccess(2, token.getOpenId(), token.getAccessToken(), "" + token.getExpiresIn());
            }
        }
    }

    @Override
    public void onShow() {
        // Keep these names in step with onHide.
        EventBus.getInstance().subscribe("on_login", this);
        EventBus.getInstance().subscribe("notification_wechat_auth", this);
        EventBus.getInstance().subscribe("notification_wechat_token", this);
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe("on_login", this);
        EventBus.getInstance().unsubscribe("notification_wechat_auth", this);
        EventBus.getInstance().unsubscribe("notification_wechat_token", this);
    }

    private static final String SCOPE_ALL = "all";

    private class QQCallback implements IUiListener {

        @Override
        public void onComplete(Object o) {
            btnQq.setEnabled(true);
            AppLog.debug("[onComplete]");
            // Reads the open id, token and expiry back from the Tencent instance rather than from
            // the callback argument.
            sendAuthSuccess(0, tencent.getOpenId(), tencent.getAccessToken(), String.valueOf(tencent.getExpiresIn()));
        }

        @Override
        public void onError(UiError uiError) {
            btnQq.setEnabled(true);
            AppLog.debug("[onError] code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            // errorDetail is parsed as JSON holding ret and msg. A non-empty msg is reported with
            // ret as the code, and an empty one falls back to the SDK's own code and message. If
            // errorDetail is not JSON or lacks msg, getString throws and nothing is posted to the
            // handler.
            try {
                JSONObject json = new JSONObject(uiError.errorDetail);
                int ret = json.optInt("ret");
                String msg = json.getString("msg");
                if (msg != null && msg.length() > 0) {
                    sendAuthError(ret, msg);
                } else {
                    sendAuthError(uiError.errorCode, uiError.errorMessage);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();

            } catch (Exception ex) {
                android.util.Log.e(getLocalClassName(), "onError", ex);

            }
        }

        @Override
        public void onCancel() {
            btnQq.setEnabled(true);
            AppLog.debug("[onCancel]");
            sendAuthCancel();
        }
    }

    class WeiboCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            btnWeibo.setEnabled(true);

            // A code means the authorization-code flow, which goes to requestWeiboToken. Otherwise
            // the bundle already holds uid, token and expiry, and any of them is null when absent.
            String code = values.getString("code");
            if (code != null) {
                requestWeiboToken(code);
            } else {
                String uid = values.getString("uid");
                String accessToken = values.getString("access_token");
                String expiresIn = values.getString("expires_in");
                sendAuthSuccess(1, uid, accessToken, expiresIn);
            }
        }

        @Override
        public void onCancel() {
            btnWeibo.setEnabled(true);
            AppLog.debug("Auth cancel");
            sendAuthCancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            btnWeibo.setEnabled(true);
            AppLog.debug("Auth exception : " + e.getMessage());
            // The exception carries no numeric code, so -1 is passed.
            sendAuthError(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Holds the activity through a weak reference. Once the activity is collected, any queued
     * message is dropped without effect.
     */
    static class OpenAPIHandler extends Handler {
        WeakReference<GuideLoginActivity> activityRef;

        public OpenAPIHandler(GuideLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GuideLoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message codes are the negative MSG_AUTH_* values, MSG_LOGIN_DONE, or a button id
            // posted by onClick. Each auth outcome dismisses the loading dialog first.
            switch (msg.what) {
                case MSG_AUTH_SUCCESS:      // 使用第三方取得的openId和accessToken登录
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    Bundle b = (Bundle) msg.obj;
                    // UserSession.typeName maps the numeric type to the platform name passed to
                    // the server login.
                    activity.loginWithAccount(UserSession.typeName(b.getInt("type")), b.getString("uid"),
                            b.getString("access_token"), b.getString("expires_in"));
                    break;
                case MSG_AUTH_CANCEL:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    break;
                case MSG_AUTH_ERROR:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.showErrorDialog(R.string.login_error_OAuthor, "认证出错了");
                    break;
                case MSG_LOGIN_DONE:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    // RESULT_OK tells the caller that a third-party login completed.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    break;
                case R.id.btn_qq:
                    // Clears any duplicate start still queued for this button before launching the
                    // login.
                    removeMessages(R.id.btn_qq);
                    activity.loginWithQq();
                    break;
                case R.id.btn_wechat:
                    removeMessages(R.id.btn_wechat);
                    activity.loginWithWechat();
                    // The WeChat loading dialog closes right after OAuth starts, whereas QQ and
                    // Weibo keep it shown until an auth message arrives.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    break;
                case R.id.btn_weibo:
                    removeMessages(R.id.btn_weibo);
                    activity.loginWithWeibo();
                    break;
            }
        }
    }

}
