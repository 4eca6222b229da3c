/*
 * Registers an account by mobile number, verification code and password, with agreement links
 * whose set depends on the registration type. The verify button checks the number and calls
 * startCountdown, which shares a 60-second TimerManager timer keyed by "user_register" and the
 * number; a code is requested only when a new timer is made or an existing one restarts. The next
 * button checks every field and calls either bindSelfRegister or selfRegister on UserSession. The
 * result comes back as an "on_login" event, which is listened for only between onShow and onHide.
 * onEvent then finishes with result 6 or fills in the form.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewHelper;
import app.ui.listeners.RegisterAgreementCallback;
import app.ui.listeners.RegisterClickListener;
import app.ui.listeners.RegisterComAgreementClickListener;
import app.ui.listeners.RegisterSendCodeHandler;
import app.ui.listeners.RegisterSetAgreementClickListener;
import app.ui.listeners.RegisterUserAgreementClickListener;
import app.ui.span.LinkColorSpan;
import app.common.util.AnalyticsTracker;
import app.local.TimerManager;
import app.order.api.MiscApi;
import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;
import app.user.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterActivity extends BaseActionBarActivity implements View.OnClickListener, EventListener, TimerManager.TimerListener {

    /**
     * regType is read with a default of 0, which matches neither constant, so an intent without
     * the extra gets the "complete" button and the non-register agreement links.
     */
    public static final int REG_TYPE_REGISTER = 1;
    public static final int REG_TYPE_SHOP = 2;
    public static final String PHONE_KEY = "phone";
    public static final String REG_TYPE_KEY = "reg_type";
    public static final String REG_AGREEMENT_URL_KEY = "reg_agreement_url";
    public static final String REG_AGREEMENT_TITLE_KEY = "reg_agreement_title";

    public static final int REG_TYPE_DEFAULT = REG_TYPE_REGISTER;
    public static final String SHOP_TO_REGISTER_KEY = "shop_to_register";

    public EditText phone;
    public EditText verifyCode;
    public EditText passwordEdit;
    public CheckBox agreementCheckBox;
    public Button nextButton;
    public TextView verifyButton;
    public TextView loginTipView;
    public TextView registerTipText;

    /**
     * The number the timer is keyed by; it starts from the intent and is replaced by the trimmed
     * field text on each button tap.
     */
    public String mobile;
    public int regType;
    public ProgressDialog progressDialog;
    public MiscApi accountHelper;

    public static final String USER_REGISTER_EVENT = "user_register";
    public static final String REGISTER_SUCCESS_EVENT = "register_user_success";

    public TimerManager.CountdownTimer countdown;

    /**
     * When 1 and the user is logged out, onPrepareOptionsMenu shows a login item.
     */
    public int fromShop = 0;//是否从商家登录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        verifyCode = (EditText) findViewById(R.id.verify_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        nextButton = (Button) findViewById(R.id.next_button);
        phone = (EditText) findViewById(R.id.mobile_edit);
        registerTipText = (TextView) findViewById(R.id.tvRegisterTip);

        this.setActionBarTitle(R.string.register);

        ActionBar actionBar = this.getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        accountHelper = new MiscApi();

        Intent intent = this.getIntent();

        if (null != intent) {
            regType = intent.getIntExtra(REG_TYPE_KEY, 0);
            mobile = intent.getStringExtra(PHONE_KEY);
            fromShop = intent.getIntExtra(SHOP_TO_REGISTER_KEY, 0);
            // A number passed in the intent locks the field, so the user cannot change which
            // number gets the code.
            if (!TextUtils.isEmpty(mobile)) {
                this.phone.setEnabled(false);
            }

            this.phone.setText(mobile);
        }

        // Only REG_TYPE_REGISTER shows "next"; REG_TYPE_SHOP, 0 or any other value shows
        // "complete".
        if (REG_TYPE_REGISTER == regType) {
            nextButton.setText(R.string.next);
        } else {
            nextButton.setText(R.string.complete);
        }

        this.showAgreementText();
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement);
        //设置点击监听
        ViewHelper.setActivityClickListenerOnViews(this, this, new View[]{verifyButton, nextButton});
    }

    /**
     * Sent as the "count" parameter of the send-code analytics event.
     */
    public int sendCount = 0;

    private void sendVerifyCode() {
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("正在获取验证码……");
        progressDialog.setIndeterminate(false);
        // Back cannot dismiss the spinner while the code request runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> parms = new HashMap<String, String>(1);
        parms.put("count", Integer.toString(sendCount));
        AnalyticsTracker.trackEvent("regist.sendverifycode.click", parms);
        String phone = this.phone.getText().toString();
        ApiRequest request = new ApiRequest("user.selfRegCode", false);
        request.putParam("mobile", phone);
        // The request goes out on an UpdateCheckTask, and RegisterSendCodeHandler receives the
        // reply with a reference to this activity.
        new UpdateCheckTask(new RegisterSendCodeHandler(this)).execute(request);
    }

    private void showAgreementText() {

        // For REG_TYPE_REGISTER the text is tip + agreement + "、" + company policy + "、" +
        // privacy; other types get tip + agreement + "、" + privacy, with a different listener
        // behind the agreement link.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.read_and_agree_when_register));

        if (regType == REG_TYPE_REGISTER) {
            SpannableString link = new SpannableString(getString(R.string.agreement_policy));
            link.setSpan(new LinkColorSpan(new RegisterSetAgreementClickListener(this)), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(link);
            SpannableString link4 = new SpannableString(getString(R.string.company_policy));
            link4.setSpan(new LinkColorSpan(new RegisterComAgreementClickListener(this)), 0, link4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("、").append(link4);
        } else {
            SpannableString link = new SpannableString(getString(R.string.agreement_policy));
            link.setSpan(new LinkColorSpan(new RegisterUserAgreementClickListener(this)), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(link);
        }

        // 隐私政策
        SpannableString privacy = new SpannableString(getString(R.string.privacy_policy));
        privacy.setSpan(new LinkColorSpan(new RegisterClickListener(this)), 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("、").append(privacy);

        // 设置
        registerTipText.setMovementMethod(LinkMovementMethod.getInstance());
        registerTipText.setText(ssb);
    }

    public void startCountdown() {
        // Timers outlive this activity in TimerManager, so an existing timer for the same number
        // is reused and its listener moved to this instance; a code is sent again only if
        // restart() returns true.
        countdown = TimerManager.getInstance().getTimer(USER_REGISTER_EVENT, mobile);
        TimerManager.CountdownTimer timer = countdown;
        if (timer == null) {
            // A new 60-unit timer is registered before the code is requested.
            countdown = new TimerManager.CountdownTimer(mobile, 60L, this);
            TimerManager.getInstance().putTimer(USER_REGISTER_EVENT, countdown);
            sendVerifyCode();
        } else {
            timer.setListener(this);
            if (countdown.restart()) {
                sendVerifyCode();
            }
        }
    }

    /**
     * Always returns two entries, with index 0 and 1, each built with 0 as its first argument.
     */
    public List<AgreementStatus> getAgreementStatuses() {
        List<AgreementStatus> statuses = new ArrayList<AgreementStatus>();

        for (int index = 0; index < 2; index++) {
            AgreementStatus status = new AgreementStatus(
                    0, index);

            statuses.add(status);
        }

        return statuses;
    }

    @Override
    public void onCancel2(String name) {
        // Callbacks for a timer of a different number are ignored, so ticks from another number's
        // countdown never change this button.
        if (!name.equals(mobile))
            return;
        if (verifyButton == null)
            return;
        verifyButton.setText(getString(R.string.send_mobile_verify_code_text));
        verifyButton.setEnabled(true);
    }

    @Override
    public void onFinish(String name) {
        if (!name.equals(mobile))
            return;
        if (verifyButton == null)
            return;
        verifyButton.setText(getString(R.string.send_mobile_verify_code_text));
        verifyButton.setEnabled(true);
    }

    @Override
    public void onTick(String name, long millisUntilFinished) {
        if (!name.equals(mobile))
            return;
        if (verifyButton == null)
            return;
        // The remaining value is printed as-is; a value of 42 shows "重新发送(42)".
        verifyButton.setText(String.format("重新发送(%d)",
                millisUntilFinished));
    }

    @Override
    public void onShow() {
        // Subscribing here and unsubscribing in onHide means registration results are handled only
        // while the screen is shown.
        EventBus.getInstance().subscribe("on_login", this);
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe("on_login", this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared timer's pause and resume are driven by this screen's start and stop.
        if (countdown != null) {
            countdown.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countdown != null) {
            countdown.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countdown != null) {
            // On destroy, the timer is handed back with the current number so a later instance can
            // find it again through getTimer.
            countdown.reattach(true, mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_button:
                // mobile is read again here so startCountdown keys the timer by the trimmed number
                // just typed.
                mobile = this.phone.getText().toString().trim();
                if (mobile.length() == 0) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!StringUtils.isPhoneNumber(mobile)) {
                    showToast("手机号码格式错误");
                    return;
                }

                // The button stays disabled until onFinish or onCancel2 re-enables it for this
                // number.
                verifyButton.setEnabled(false);
                startCountdown();
                break;

            case R.id.next_button:
                User currentUser = null;
                AnalyticsTracker.trackEvent("regist.complete.click", null);
                mobile = this.phone.getText().toString().trim();
                if (mobile.length() == 0) {
                    showToast(getString(R.string.toast_phone_not_empty));
                    return;
                }

                if (!StringUtils.isPhoneNumber(mobile)) {
                    showToast("手机号码格式错误");
                    return;
                }
                String verify = verifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(verify)) {
                    ToastUtils.showToast(RegisterActivity.this, "验证码不能为空~");
                    return;
                }

                String pass = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(pass)) {
                    ToastUtils.showToast(RegisterActivity.this, "密码不能为空~");
                    return;
                }

                // Length is checked after trimming; " abc1234 " becomes 7 characters and is
                // rejected.
                if (pass.length() < 8) {
                    ToastUtils.showToast(RegisterActivity.this, "密码至少是8位~");
                    return;
                }

                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showToast(this, getString(R.string.register_unselect_tips));
                    return;
                }

                if (UserSession.getInstance().isLoggedIn()) {
                    currentUser = UserSession.getInstance().currentUser;
                }
                // A logged-in user whose type is not "self" on the plain register flow is bound to
                // the new credentials; every other case, including being logged out, calls
                // selfRegister.
                if (currentUser != null && !"self".equals(currentUser.getType()) && REG_TYPE_REGISTER == regType) {
                    UserSession.getInstance().bindSelfRegister(this, mobile, pass, verify, regType, null);
                } else {
                    UserSession.getInstance().selfRegister(mobile, pass, verify, regType);
                }
                break;
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        // A null payload means failure; if the "error_msg" extra is not a String the cast throws
        // and the generic message is shown.
        if (event.name.equals("on_login")) {
            Object payload = event.payload;
            if (payload != null) {
                User user = (User) payload;

                // The success event is posted for every non-null payload, before any of the
                // branches below.
                EventBus.getInstance().post(new BusEvent(REGISTER_SUCCESS_EVENT));
                // A user with a shop id other than 0 ends the screen with result 6 ahead of every
                // other check.
                if (user.getShop() != null && user.getShop().getId() != 0L
                ) {
                    setResult(6);
                    finish();
                    return;
                }

                // On the register flow, a phone-verified user with no password gets the number
                // filled in and locked, and one with a password triggers the agreement load;
                // nothing happens when the phone is not verified.
                if (UserSession.getInstance().isLoggedIn() && regType == REG_TYPE_REGISTER) {
                    if (loginTipView != null) {
                        loginTipView.setVisibility(View.GONE);
                    }

                    // 是否验证手机
                    if (user.isMobileAuth()) {
                        // 没设置密码
                        boolean havePassword = user.isHaveLoginPassword();
                        if (!havePassword) {
                            mobile = user.getMobile();
                            if (!TextUtils.isEmpty(mobile)) {
                                this.phone.setEnabled(false);
                                this.phone.setText(mobile);
                            }
                        } else {
                            accountHelper.loadAgreements(new RegisterAgreementCallback(this));
                        }
                    }
                } else if (UserSession.getInstance().isLoggedIn()) {
                    Toast.makeText(this, "注册登录成功", Toast.LENGTH_SHORT).show();
                    setResult(6);
                    finish();
                }
            } else {
                try {
                    showToast((String) event.getExtra("error_msg"));
                } catch (Exception e) {
                    showToast("未知错误");
                }
            }

        }
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem temp = menu.findItem(R.id.menu_text1);
        if (null != temp) {
            // The item is shown only for entries from the shop flow while logged out; otherwise
            // its visibility from the menu resource is left unchanged.
            if (fromShop == 1) {//从商家登录过来的需要显示登录按钮
                if (!UserSession.getInstance().isLoggedIn()) {//未登录，显示登录按钮
                    temp.setVisible(true);
                    temp.setTitle(R.string.login);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_text1:
                Intent intent = new Intent(this, LoginActivity.class);
                // Passes regType on so the login screen keeps the same registration type.
                intent.putExtra(REG_TYPE_KEY, regType);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 显示错误message
     */
    @Override
    public void showErrorDialog(int titleResId, String message) {
        // The inner try falls back to the title "出错" when the resource id cannot be used; the
        // outer try logs any failure while building or showing the dialog.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            try {
                dialogBuilder.setTitle(titleResId);
            } catch (Exception e) {
                dialogBuilder.setTitle("出错");
            }
            dialogBuilder.setMessage(message);
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
