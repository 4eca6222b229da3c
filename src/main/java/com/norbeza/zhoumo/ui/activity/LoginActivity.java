/*
 * Runs the login screen: phone login with an SMS code, third-party login through QQ, WeChat and
 * Weibo via the social SDK, and a menu path to account login. Each social button posts a delayed
 * message keyed by its view id to LoginHandler, which starts the platform auth. A platform result
 * comes back as an MSG_LOGIN_RESULT message, which starts UserSession's third-party login. Login
 * outcomes arrive as bus events, which are received only between onShow and onHide. On success the
 * screen finishes with RESULT_OK, or loads agreements when regType is 1. The code countdown lives
 * in TimerManager, keyed by phone number, so it outlives this activity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sina.auth.AuthInfo;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.data.AuthToken;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.event.EventBus;
import app.event.EventListener;
import app.event.BusEvent;
import app.event.Lifecycle;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.ui.listeners.LoginVerifyCodeHandler;
import app.ui.listeners.LoginAgreementClickListener;
import app.ui.listeners.LoginSetAgreementClickListener;
import app.ui.listeners.LoginComAgreementClickListener;
import app.ui.listeners.LoginCancelClickListener;
import app.ui.listeners.RegisterCancelClickListener;
import app.ui.listeners.SocialLoginListener;
import app.ui.listeners.LoginAgreementCallback;
import app.ui.listeners.LoginServiceAgreementClickListener;
import app.ui.span.LinkColorSpan;
import app.local.TimerManager;
import app.local.WeChatHelper;
import app.order.api.HomeApi;
import app.order.api.MiscApi;
import app.network.task.UpdateCheckTask;
import app.user.UserSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, bus-event, show/hide and countdown callbacks itself, so all of those
 * sources call back into this same instance.
 */
public class LoginActivity
        extends BaseActionBarActivity
        implements View.OnClickListener, EventListener, Lifecycle, TimerManager.TimerListener {
    public static final String KEY_FROM = "from";
    public static final String KEY_ALL = "all";

    public static final int MSG_LOGIN_RESULT = -1;
    public static final int MSG_AUTH_ERROR = -2;
    public static final int MSG_DISMISS_DIALOG = -3;

    public static final int MSG_FINISH = 1;

    public static final int LOGIN_NICKNAME = 2;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int CODE_THREE = 0x3;
    public static final int CODE_FOUR = 0x4;
    public static final int CODE_FIVE = 0x5;
    public static final int CODE_SIX = 0x6;
    public static final int CODE_SEVEN = 0x7;
    public static final int CODE_EIGHT = 0x8;
    public static final int CODE_NINE = 0x9;
    public static final int CODE_TEN = 0xa;

    /**
     * Holds the activity only weakly, so queued or delayed messages don't keep a destroyed
     * activity alive. Every message is dropped once the activity is gone or finishing.
     */
    static class LoginHandler extends Handler {
        public WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            Bundle args;
            // The negative codes and MSG_FINISH are internal signals. The other cases reuse the
            // social buttons' view ids as message codes, so onClick can cancel and re-post a
            // pending message per button.
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    break;

                case MSG_LOGIN_RESULT:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }

                    // The bundle is the one built by sendLoginResult, and its key names must
                    // match. UserSession.typeName turns the numeric "type" into the platform name
                    // the login request takes.
                    args = (Bundle) msg.obj;
                    int type = args.getInt("type");
                    String uid = args.getString("uid");
                    String token = args.getString("access_token");
                    String expires = args.getString("expires_in");

                    activity.loginWithThirdParty(UserSession.typeName(type), uid, token, expires);
                    break;
                case MSG_AUTH_ERROR:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }

                    // Reached through sendAuthErrorMessage.
                    activity.showErrorDialog(com.norbeza.zhoumo.R.string.login_error_OAuthor, "认证出错了");
                    break;
                case MSG_FINISH:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }

                    activity.setResult(RESULT_OK);
                    activity.finish();
                    break;

                // WeChat dismisses the loading dialog right after starting auth. The Weibo and QQ
                // cases leave it showing until a dismiss, login-result or auth-error message
                // arrives.
                case com.norbeza.zhoumo.R.id.btn_wechat:
                    // Drops any copy of this id still queued, so a burst of taps starts the
                    // platform auth only once.
                    removeMessages(com.norbeza.zhoumo.R.id.btn_wechat);
                    activity.loginWeChat();
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    break;
                case com.norbeza.zhoumo.R.id.btn_weibo:
                    removeMessages(com.norbeza.zhoumo.R.id.btn_weibo);
                    activity.loginWeibo();
                    break;
                case com.norbeza.zhoumo.R.id.btn_qq:
                    removeMessages(com.norbeza.zhoumo.R.id.btn_qq);
                    activity.loginQQ();
                    break;
            }
        }
    }

    public Tencent tencent;
    public AuthInfo authInfo;
    /**
     * Shared by all three social buttons. It is created lazily on the first tap and reused, unlike
     * progressDialog, which is replaced each time a request starts.
     */
    public ProgressDialog loadingDialog;
    public IUiListener uiListener;
    public UMShareAPI shareApi;

    public View wechatButton;
    public View weiboButton;
    public View qqButton;

    public View mobileLoginLayout;
    public View accountLoginLayout;
    public Button loginMobileButton;

    public TextView verifyButton;

    public EditText mobileEdit;
    public EditText smsCodeEdit;

    public TextView privacyText;

    public ProgressDialog progressDialog;
    /**
     * Looked up or created by startCodeCountdown. While it is null, the lifecycle hooks below skip
     * all timer calls.
     */
    public TimerManager.CountdownTimer codeTimer;
    //标记用于countdown响应
    public String phone;
    public HomeApi homeApi;

    public UpdateCheckTask thirdPartyTask;
    public UpdateCheckTask mobileLoginTask;

    public CheckBox agreementCheck;

    /**
     * Comes from the "reg_type" extra and defaults to 0. A value of 1 adds the company-policy link
     * to the agreement text and, after login, loads agreements instead of finishing.
     */
    public int regType;

    /**
     * Packed as "type" into the bundles of dismiss and auth-error messages.
     */
    public int loginType;
    public Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norbeza.zhoumo.R.layout.activity_login);
        setActionBarTitle(com.norbeza.zhoumo.R.string.mobile_login_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(com.norbeza.zhoumo.R.drawable.cancel_icon);
        }
        // Serves loadAgreements.
        homeApi = new MiscApi();
        Intent intent = getIntent();
        if (intent != null) {
            regType = intent.getIntExtra("reg_type", 0);
            intent.getStringExtra("title");
        }
        mobileLoginLayout = findViewById(com.norbeza.zhoumo.R.id.mobile_login);
        accountLoginLayout = findViewById(com.norbeza.zhoumo.R.id.account_login);
        loginMobileButton = (Button) findViewById(com.norbeza.zhoumo.R.id.login_mobile);
        loginMobileButton.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(com.norbeza.zhoumo.R.id.mobile_edit);

        verifyButton = (TextView) findViewById(com.norbeza.zhoumo.R.id.verify_button);
        verifyButton.setOnClickListener(this);

        smsCodeEdit = (EditText) findViewById(com.norbeza.zhoumo.R.id.sms_code_edit);

        privacyText = (TextView) findViewById(com.norbeza.zhoumo.R.id.tvPrivacyPolicy);

        qqButton = findViewById(com.norbeza.zhoumo.R.id.btn_qq);
        wechatButton = findViewById(com.norbeza.zhoumo.R.id.btn_wechat);
        weiboButton = findViewById(com.norbeza.zhoumo.R.id.btn_weibo);
        agreementCheck = (CheckBox) findViewById(R.id.agreement);

        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

        // Hides the QQ and WeChat buttons when those apps aren't installed. Weibo has no such
        // check and stays visible.
        shareApi = UMShareAPI.get(getApplicationContext());
        if (!shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
            qqButton.setVisibility(View.GONE);
        }
        if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            wechatButton.setVisibility(View.GONE);
        }

        // Created on the main thread, so messages posted from SDK or network callbacks run their
        // UI work there.
        mHandler = new LoginHandler(this);
        showMobileLogin();
        initAgreementText();
    }

    /**
     * Builds the clickable agreement line. With regType 1 it reads prefix + agreement + "、" +
     * company + "、" + privacy. Otherwise it reads prefix + agreement + "、" + privacy. Each link
     * span gets its own click listener, and the first link's listener differs by regType.
     */
    private void initAgreementText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.read_and_agree_when_login));
        if (regType != 1) {
            SpannableString agreementText = new SpannableString(getString(R.string.agreement_policy));
            agreementText.setSpan(new LinkColorSpan(new LoginAgreementClickListener(this)), 0, agreementText.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(agreementText);
        } else {
            SpannableString agreementText = new SpannableString(getString(R.string.agreement_policy));
            agreementText.setSpan(new LinkColorSpan(new LoginSetAgreementClickListener(this)), 0, agreementText.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(agreementText);

            SpannableString companyText = new SpannableString(getString(R.string.company_policy));
            companyText.setSpan(new LinkColorSpan(new LoginComAgreementClickListener(this)), 0, companyText.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("、").append(companyText);
        }
        SpannableString privacyText = new SpannableString(getString(R.string.privacy_policy));
        privacyText.setSpan(new LinkColorSpan(new LoginServiceAgreementClickListener(this)), 0, privacyText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("、").append(privacyText);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their listeners.
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyText.setText(ssb);
    }

    private void loginWeChat() {
        loginWithPlatform(SHARE_MEDIA.WEIXIN);
    }

    private void loadAgreements() {
        homeApi.loadAgreements(new LoginAgreementCallback(this));
    }

    private void showMobileLogin() {
        mobileLoginLayout.setVisibility(View.VISIBLE);
        accountLoginLayout.setVisibility(View.GONE);
        mobileEdit.setText("");
        smsCodeEdit.setText("");
    }

    /**
     * Timers live in the "user_register" group keyed by phone, so returning to the same number
     * reuses its running countdown. A new timer, 60 long, sends the code at once. An existing
     * timer only rebinds its listener, and it requests a fresh code only if it has already
     * expired; otherwise no SMS is sent.
     */
    public void startCodeCountdown() {
        codeTimer = TimerManager.getInstance().findTimer("user_register", phone);
        if (null == codeTimer) {
            codeTimer = new TimerManager.CountdownTimer(phone, 60L, this);
            TimerManager.getInstance().addTimer("user_register", codeTimer);
            requestVerifyCode();
        } else {
            codeTimer.setListener(this);
            if (codeTimer.isExpired()) {
                requestVerifyCode();
            }
        }
    }

    /**
     * Shows a non-cancelable spinner, then asks for the login code. LoginVerifyCodeHandler
     * receives the reply.
     */
    private void requestVerifyCode() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("正在获取验证码……");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        UserSession.requestMobileLoginCode(phone, new LoginVerifyCodeHandler(this));
    }

    /**
     * Returns exactly two entries: AgreementStatus(0, 0) and AgreementStatus(0, 1).
     */
    public List<AgreementStatus> buildAgreementStatuses() {
        List<AgreementStatus> statuses = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            statuses.add(new AgreementStatus(0, i));
        }
        return statuses;
    }

    public void loginQQ() {
        loginWithPlatform(SHARE_MEDIA.QQ);
    }

    public void loginWeibo() {
        loginWithPlatform(SHARE_MEDIA.SINA);
    }

    /**
     * Goes through mHandler so the dismiss runs on the main thread whatever thread calls this.
     */
    public void sendDismissDialogMessage() {
        Message msg = new Message();
        msg.what = MSG_DISMISS_DIALOG;
        msg.arg1 = 0;
        Bundle args = new Bundle();
        args.putInt("type", loginType);
        msg.obj = args;

        mHandler.sendMessage(msg);
    }

    public void sendAuthErrorMessage() {
        Message msg = new Message();
        msg.what = MSG_AUTH_ERROR;
        msg.arg1 = OPTION_TWO;
        Bundle args = new Bundle();
        args.putInt("type", loginType);
        msg.obj = args;

        mHandler.sendMessage(msg);
    }

    /**
     * The timer group may hold countdowns for several numbers, so callbacks for any number other
     * than the current phone are ignored. A cancel restores the button so a new code can be
     * requested.
     */
    @Override
    public void onCancel2(String phone) {
        if (!phone.equals(this.phone)) return;
        if (verifyButton == null) return;

        verifyButton.setText(getString(com.norbeza.zhoumo.R.string.send_mobile_verify_code_text));
        verifyButton.setEnabled(true);
    }

    @Override
    public void onFinish(String phone) {
        if (!phone.equals(this.phone)) return;
        if (verifyButton == null) return;

        verifyButton.setText(getString(com.norbeza.zhoumo.R.string.send_mobile_verify_code_text));
        verifyButton.setEnabled(true);
    }

    /**
     * Shows the remaining count. For example, a remaining value of 42 shows "重新发送(42)". The button
     * stays disabled until onFinish or onCancel2.
     */
    @Override
    public void onTick(String phone, long remaining) {
        if (!phone.equals(this.phone)) return;
        if (verifyButton == null) return;

        verifyButton.setText(String.format("重新发送(%d)", remaining));
    }

    /**
     * These four subscriptions must stay paired with the unsubscriptions in onHide. Otherwise the
     * bus keeps delivering events to a hidden activity.
     */
    @Override
    public void onShow() {
        EventBus.getInstance().subscribe("on_login", this);
        EventBus.getInstance().subscribe("on_login_bind", this);
        EventBus.getInstance().subscribe("notification_wechat_auth", this);
        EventBus.getInstance().subscribe("notification_wechat_token", this);
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe("on_login", this);
        EventBus.getInstance().unsubscribe("on_login_bind", this);
        EventBus.getInstance().unsubscribe("notification_wechat_auth", this);
        EventBus.getInstance().unsubscribe("notification_wechat_token", this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the social SDK first, so platform auth that returns through an
        // activity result can complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is AccountLoginActivity, started from the menu. Its success ends this
        // screen with RESULT_OK as well.
        if (10 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.norbeza.zhoumo.R.id.btn_qq:
            case com.norbeza.zhoumo.R.id.btn_wechat:
            case com.norbeza.zhoumo.R.id.btn_weibo:
                // Disables the tapped button until loginWithThirdParty re-enables all three. This
                // blocks a second tap while auth is pending.
                v.setEnabled(false);
                if (null == loadingDialog) {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setMessage("正在加载，请稍后");
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();

                // Keeps at most one pending start per button. The 500 ms delay lets the loading
                // dialog show before the SDK takes over.
                mHandler.removeMessages(v.getId());
                mHandler.sendEmptyMessageDelayed(v.getId(), 500);
                break;

            case com.norbeza.zhoumo.R.id.login_mobile:
                // Checks run in order: empty phone, empty code, then the agreement checkbox. The
                // first failure shows a toast and stops. Only emptiness is checked here, not the
                // number's format.
                String mobile = mobileEdit.getText().toString();
                if (0 == mobile.length()) {
                    showToast(getString(R.string.toast_phone_not_empty));
                    return;
                }
                String code = smsCodeEdit.getText().toString();
                if (0 == code.length()) {
                    showToast(getString(R.string.toast_sms_code_not_empty));
                    return;
                }
                if (!agreementCheck.isChecked()) {
                    ToastUtils.showToast(this, getString(R.string.register_unselect_tips));
                    return;
                }
                loginWithMobile(mobile, code);
                break;

            case com.norbeza.zhoumo.R.id.verify_button:
                // The number is stored before validation, so countdown callbacks compare against
                // what was just typed. An invalid number returns with the button still enabled.
                phone = mobileEdit.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if(!StringUtils.isPhoneNumber(phone)){
                        ToastUtils.showToast(this,"请填写正确的电话号码");
                        return;
                    }
                    startCodeCountdown();
                    // Disabled only after a valid number. The countdown's finish or cancel
                    // callback turns it back on.
                    verifyButton.setEnabled(false);
                    smsCodeEdit.requestFocus();
                } else {
                    ToastUtils.showToast(this, this.getString(R.string.toast_phone_not_empty));
                }
                break;
        }
    }

    private void loginWithMobile(String mobile, String code) {
        //发送请求
        mobileLoginTask = UserSession.getInstance().selfMessageLogin(mobile, code);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("登录中...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // The cancel button hands off to LoginCancelClickListener, which holds this activity.
        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new LoginCancelClickListener(this));
        progressDialog.show();
    }

    @Override
    public void onEvent(BusEvent event) {
        Object payload;
        // Event names map to an int case first. A name outside the four below leaves the case at
        // -1 and falls to default.
        int eventCase = -1;
        String eventName = event.name;
        switch (eventName) {
            case "on_login":
                eventCase = CODE_ZERO;
                break;

            //绑定手机
            case "on_login_bind":
                eventCase = CODE_ONE;
                break;

            //当提到微信反馈时
            case "notification_wechat_auth":
                eventCase = OPTION_TWO;
                break;

            case "notification_wechat_token":
                eventCase = CODE_THREE;
                break;
        }
        switch (eventCase) {
            case CODE_ZERO:
                //隐藏菊花
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A non-null payload acts only once the session reports logged in; otherwise
                // nothing happens. A null payload shows error_msg only when it is a String.
                if (event.payload != null) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (regType == 1) {
                            loadAgreements();
                        } else {
                            mHandler.sendEmptyMessage(MSG_FINISH);
                        }
                    }
                } else {
                    //登录结果为空的情况
                    Object msg = event.getExtra("error_msg");
                    if (msg == null) {
                        return;
                    }
                    if (msg instanceof String) {
                        ToastUtils.showToast(this, (String) msg);
                    }
                }
                break;

            case CODE_ONE:
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(this, MobileBindActivity.class);
                // The payload is cast to User and passed to MobileBindActivity, which completes
                // binding a phone.
                intent.putExtra("extra_user", (User) event.payload);
                startActivity(intent);
                break;

            //微信反馈
            case OPTION_TWO:
                payload = event.payload;
                if (payload != null) {
                    // A WeChat auth response. Only errCode 0 exchanges the returned code for a
                    // token through WeChatHelper. Codes -4 and -2, like any other code, do
                    // nothing.
                    SendAuth.Resp resp = (SendAuth.Resp) payload;
                    switch (resp.errCode) {
                        case -4:// 用户拒绝授权
                            break;
                        case -2: //用户取消发送
                            break;
                        case 0: //发送成功
                            WeChatHelper.requestAccessToken(this, resp.code);
                            break;
                    }
                }
                break;

            case CODE_THREE:
                AppLog.INSTANCE.error("LoginActivity >>> NOTIFICATION_NAME_TOKEN ! OBJ NULL!");
                payload = event.payload;
                if (payload != null) {
                    AuthToken authToken = (AuthToken) payload;
                    AppLog.INSTANCE.error("LoginActivity >>> NOTIFICATION_NAME_TOKEN !");
                    // The numeric expiry becomes a string, so 7200 becomes "7200". The result goes
                    // through mHandler as MSG_LOGIN_RESULT, like the other platforms, rather than
                    // calling loginWithThirdParty directly.
                    sendLoginResult(authToken.getAuthPlatform(),
                            authToken.getOpenId(),
                            authToken.getAccessToken(),
                            "" + authToken.getExpiresIn());
                }
                break;

            default:
                // Shows error_msg in a dialog. If that extra isn't a String, the failed cast is
                // caught and "未知错误" is shown instead. Both paths then post MSG_AUTH_ERROR, whose
                // handler dismisses the loading dialog and shows its own error dialog.
                try {
                    showErrorDialog(com.norbeza.zhoumo.R.string.login_error_SelfLogin,
                            (String) event.getExtra("error_msg"));
                    sendAuthErrorMessage();
                } catch (Exception e) {
                    showErrorDialog(com.norbeza.zhoumo.R.string.login_error_SelfLogin,
                            "未知错误");
                    sendAuthErrorMessage();
                }
                break;
        }
    }

    private void loginWithThirdParty(String platformName, String uid, String token, String expiredIn) {
        //发送请求
        thirdPartyTask = UserSession.getInstance().thirdPartyLogin(platformName, uid, token, expiredIn);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("登录中...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new RegisterCancelClickListener(this));

        progressDialog.show();
        // Re-enables the social buttons that onClick disabled, so a failed login can be retried.
        wechatButton.setEnabled(true);
        weiboButton.setEnabled(true);
        qqButton.setEnabled(true);
    }

    @Override
    public void showErrorDialog(int title, String message) {
        try {
            AlertDialog.Builder console = new AlertDialog.Builder(this);
            try {
                // Falls back to a literal title if the resource title can't be set.
                console.setTitle(title);
            } catch (Exception e) {
                console.setTitle("出错");
            }
            console.setMessage(message);
            console.setNeutralButton("确定", null);
            console.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginWithPlatform(SHARE_MEDIA platform) {
        // SocialLoginListener receives the platform's response for the given platform.
        shareApi.getPlatformInfo(this, platform, new SocialLoginListener(this, platform));
    }

    /**
     * Packs the auth values under the keys that LoginHandler reads for MSG_LOGIN_RESULT.
     */
    public void sendLoginResult(int type, String uid, String token, String expiredIn) {
        Message msg = new Message();
        msg.what = MSG_LOGIN_RESULT;
        msg.arg1 = -1;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("uid", uid);
        args.putString("access_token", token);
        args.putString("expires_in", expiredIn);
        msg.obj = args;

        mHandler.sendMessage(msg);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_text1:
                // Account login is also gated on the agreement checkbox.
                if (!agreementCheck.isChecked()) {
                    ToastUtils.showToast(this, getString(R.string.register_unselect_tips));
                } else {
                    // Retargets this activity's own intent, so its extras, such as reg_type, go
                    // along. Request code 10 matches onActivityResult.
                    Intent intent = getIntent();
                    intent.setClass(this, AccountLoginActivity.class);
                    startActivityForResult(intent, 10);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The single text item is always shown and titled as the login action.
        MenuItem item = menu.findItem(R.id.menu_text1);
        item.setVisible(true);
        item.setTitle(R.string.login_title);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (null != codeTimer) {
            // The timer stays registered in TimerManager past this activity and is reattached with
            // the current phone.
            codeTimer.reattach(true, phone);
        }
        // Dismisses the shared loading dialog before destruction, so it doesn't outlive its
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != codeTimer) {
            codeTimer.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != codeTimer) {
            codeTimer.pause();
        }
    }

    /**
     * Rebinds the listener on each resume so countdown ticks reach this instance again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != codeTimer) {
            codeTimer.setListener(this);
        }
    }
}
