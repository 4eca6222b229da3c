/*
 * Lets the signed-in user verify, bind or replace a mobile number with an SMS code. The flow is
 * chosen from the session user's stored mobile and auth flag: an empty mobile binds
 * (user.mobileBind), a stored but unauthenticated one verifies that number (user.mobileVerify),
 * and an authenticated one changes old to new (user.changeMobile). The same three-way test picks
 * the code request and the submit request. Asking for a code saves the time and number to private
 * preferences and starts a one-second Timer running a CountdownTask, while
 * BindMobileCountdownHandler applies its messages on the UI thread.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.user.LoginInfoStore;
import app.user.UserSession;
import com.norbeza.zhoumo.network.task.ApiTask;
import common.core.app.ui.activity.BindCodeCallback;
import common.core.app.ui.activity.BindMobileCallback;
import common.core.app.ui.activity.ChangeCodeCallback;
import common.core.app.ui.activity.ChangeMobileCallback;
import common.core.app.ui.activity.CountdownTask;
import common.core.app.ui.activity.VerifyCodeCallback;
import common.core.app.ui.activity.VerifyMobileCallback;
import com.norbeza.lib.net.api.ApiRequest;
import app.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号(通过短信验证方式)
 */
public class BindMobileActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String NOTIFICATION_NAME = "NOTIFICATION_NAME_BIND_MOBILE";
    public static final String USER_BIND_MOBILE_EXIST_KEY = "USER_BIND_MOBILE_EXIST";

    public EditText verifyCodeEdit;
    public EditText phoneEdit;
    /**
     * Shown only in the change flow, where the current number must be typed and checked before a
     * code can be requested.
     */
    public EditText oldPhoneEdit;
    public Button verifyButton;
    public TextView tipsView;

    /**
     * Snapshot of the session user's mobile and auth flag taken in onCreate; every later flow
     * choice reads these fields, not the session.
     */
    public String mobile;
    public boolean mobileAuthed;

    /**
     * Epoch milliseconds of the last code request, set in requestVerifyCode and measured against
     * COUNTDOWN_SECONDS by getRemainingSeconds.
     */
    public long lastVerifyTime;
    /**
     * Non-null only while a countdown runs; stopCountdown and resetVerifyButton cancel and null
     * both timer and task, and onStart relies on a null timer to see that no countdown is running.
     */
    public Timer timer;
    public TimerTask countdownTask;
    public BindMobileCountdownHandler handler;
    /**
     * Holds the latest code-request task; the submit requests use local tasks instead.
     */
    public ApiTask apiTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);

        oldPhoneEdit = (EditText) findViewById(R.id.et_old_phone_number);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        verifyButton = (Button) findViewById(R.id.bt_verify);
        tipsView = (TextView) findViewById(R.id.tv_bind_tips);

        verifyButton.setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);

        // currentUser is read without a null check, so the screen expects a signed-in session when
        // it is created.
        mobile = UserSession.getInstance().currentUser.getMobile();
        mobileAuthed = UserSession.getInstance().currentUser.isMobileAuth();

        if (mobileAuthed) {
            setActionBarTitle("修改手机号");
        } else {
            setActionBarTitle("绑定手机号");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Verify flow shows the stored number locked in phoneEdit; change flow asks for old and
        // new numbers; bind flow asks for a single number.
        if (!TextUtils.isEmpty(mobile)) {
            if (mobileAuthed) {
                oldPhoneEdit.setVisibility(View.VISIBLE);
                oldPhoneEdit.setEnabled(true);
                oldPhoneEdit.setHint("输入原手机号");
                phoneEdit.setEnabled(true);
                phoneEdit.setHint("输入新手机号");
            } else {
                oldPhoneEdit.setVisibility(View.GONE);
                phoneEdit.setText(mobile);
                phoneEdit.setEnabled(false);
            }
        } else {
            oldPhoneEdit.setVisibility(View.GONE);
            phoneEdit.setHint("输入手机号");
            phoneEdit.setEnabled(true);
        }

        tipsView.setText(null);

        // Created here on the main thread, so the handler delivers its messages on the UI thread,
        // where changing views is allowed.
        handler = new BindMobileCountdownHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop leaves the button disabled but nulls the timer, so a disabled button with no
        // timer marks an interrupted wait to resume; an enabled button means no wait is pending.
        if (timer == null && !verifyButton.isEnabled()) {
            startCountdown();
        }
    }

    @Override
    public void onStop() {
        // Only the timer stops here; the button stays disabled so onStart can detect the
        // unfinished wait.
        stopCountdown();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_verify:
                requestVerifyCode();
                break;
            case R.id.next_button:
                submitVerifyCode();
                break;
        }
    }

    private void submitVerifyCode() {
        // An empty code is rejected with a toast before any request is built.
        String code = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String number = phoneEdit.getText().toString();

        // In the change flow the old number sent is the stored mobile, not the text in
        // oldPhoneEdit, which is only checked when a code is requested.
        if (!TextUtils.isEmpty(mobile)) {
            if (mobileAuthed) {
                changeMobile(mobile, number, code);
            } else {
                // In the verify flow number is the stored mobile that onCreate placed in the
                // disabled phoneEdit.
                verifyMobile(number, code);
            }
        } else {
            bindMobile(number, code);
        }
    }

    private void verifyMobile(String mobile, String code) {
        // Only the code goes into the request; the number is given to VerifyMobileCallback alone.
        ApiRequest req = new ApiRequest("user.mobileVerify", true);
        req.addParam("checkcode", code);
        ApiTask task = new ApiTask(new VerifyMobileCallback(this, mobile));
        task.execute(req);
    }

    private void bindMobile(String mobile, String code) {
        ApiRequest request = new ApiRequest("user.mobileBind", true);
        request.addParam("mobile", mobile);
        request.addParam("checkcode", code);

        ApiTask task = new ApiTask(new BindMobileCallback(this, mobile));
        task.execute(request);
    }

    private void changeMobile(String oldMobile, String newMobile, String code) {
        ApiRequest request = new ApiRequest("user.changeMobile", true);
        // Of the three submit requests, only this one sets POST explicitly; the callback is given
        // the new number.
        request.setMethod("POST");
        request.addParam("oldmobile", oldMobile);
        request.addParam("newmobile", newMobile);
        request.addParam("checkcode", code);

        ApiTask task = new ApiTask(new ChangeMobileCallback(this, newMobile));
        task.execute(request);
    }

    /**
     * Acts only for a current user whose type is "self", rewriting the saved login with the id
     * turned into a string by + "", the new mobile and UserSession.lastPasswd.
     */
    private void reportMobileChange(String mobile) {
        User user = UserSession.getInstance().currentUser;
        if (user != null && "self".equals(user.getType())) {
            LoginInfoStore.saveLoginInfo(this, 3, user.getId() + "", mobile, UserSession.lastPasswd, null);
        }
    }

    private void requestVerifyCode() {

        String oldPhone = oldPhoneEdit.getText().toString();

        // The old number is required and format-checked only while its field is visible, which is
        // the change flow; a GONE field skips both checks.
        if (oldPhoneEdit.getVisibility() != View.GONE) {
            if (TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(this, "请填写原手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StringUtils.isPhoneNumber(oldPhone)) {
                Toast.makeText(this, "原手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The new number is checked in every flow; in the verify flow this is the locked stored
        // mobile, so it too must pass StringUtils.isPhoneNumber.
        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请填写新手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "新手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Time and number are saved and the countdown starts before the request is sent, so the
        // button locks at once, before any response arrives.
        lastVerifyTime = System.currentTimeMillis();
        saveLastVerifyTime(lastVerifyTime);
        saveLastVerifyPhone(phone);

        startCountdown();

        // Same three-way choice as in submitVerifyCode; the change and bind requests are sent with
        // confirm false.
        if (!TextUtils.isEmpty(mobile)) {
            if (mobileAuthed) {
                sendChangeCode(oldPhone, phone, false);
            } else {
                sendVerifyCode();
            }
        } else {
            sendBindCode(phone, false);
        }
    }

    private void sendVerifyCode() {
        // This request carries no number, only the session context ApiRequest supplies.
        ApiRequest request = new ApiRequest("user.mobileVerifyCode", true);
        apiTask = new ApiTask(new VerifyCodeCallback(BindMobileActivity.this));
        apiTask.execute(request);
    }

    private void sendBindCode(String phone, boolean confirm) {
        ApiRequest req = new ApiRequest("user.mobileBindCode", true);
        req.addParam("mobile", phone);
        // With confirm true the request gets confirm=1; with false the parameter is left out.
        // sendChangeCode follows the same rule.
        if (confirm) {
            req.addParam("confirm", "1");
        }

        apiTask = new ApiTask(new BindCodeCallback(BindMobileActivity.this));
        apiTask.execute(req);
    }

    private void sendChangeCode(String oldPhone, String phone, boolean confirm) {
        ApiRequest req = new ApiRequest("user.changeMobileCode", true);

        req.addParam("oldmobile", oldPhone);
        req.addParam("newmobile", phone);
        if (confirm) {
            req.addParam("confirm", "1");
        }

        apiTask = new ApiTask(new ChangeCodeCallback(BindMobileActivity.this));
        apiTask.execute(req);
    }

    private void startCountdown() {
        // Locks the number field and the button, then runs CountdownTask at once and every 1000
        // ms; a fresh Timer is built each time because a cancelled java.util.Timer cannot schedule
        // again.
        phoneEdit.setEnabled(false);
        verifyButton.setEnabled(false);

        timer = new Timer();
        countdownTask = new CountdownTask(this);
        timer.schedule(countdownTask, 0, 1000);
    }

    private void stopCountdown() {
        // Cancelling the Timer ends its background thread; nulling both fields lets onStart see
        // that no countdown is running.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Whole seconds left of the wait, truncated by integer division: a send 25.9 s ago gives
     * interval 25 and 35 left; after 60 s the result is zero, then negative.
     */
    private int getRemainingSeconds() {
        long time = System.currentTimeMillis();
        int interval = (int) ((time - lastVerifyTime) / 1000);
        return COUNTDOWN_SECONDS - interval;
    }

    private long getLastVerifyTime() {
        // Returns 0 when no time has been stored yet.
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return sp.getLong(LAST_VERIFY_TIME_KEY, 0);
    }

    private boolean saveLastVerifyTime(long time) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded;
        // saveLastVerifyPhone does the same for the number.
        return sp.edit().putLong(LAST_VERIFY_TIME_KEY, time).commit();
    }

    private String getLastVerifyPhone() {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return sp.getString(LAST_VERIFY_PHONE_NUMBER_KEY, null);
    }

    private boolean saveLastVerifyPhone(String phone) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return sp.edit().putString(LAST_VERIFY_PHONE_NUMBER_KEY, phone).commit();
    }

    /**
     * Frees the number field in the bind and change flows, restores the button label and cancels
     * the timer; the handler's what 0 message calls this.
     */
    private void resetVerifyButton() {
        if (TextUtils.isEmpty(mobile) || mobileAuthed) {
            phoneEdit.setEnabled(true);
        }
        verifyButton.setEnabled(true);
        verifyButton.setText("  获取验证码  ");

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Length in seconds of the wait between code requests, used by getRemainingSeconds.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * Preferences file for this screen; RegisterValidateActivity uses a file of its own, so the
     * two waits are stored apart.
     */
    public static final String PREFS_NAME = "BindMobileActivity";

    public static final String LAST_VERIFY_TIME_KEY = "LAST_VERIFY_TIME";
    public static final String LAST_VERIFY_PHONE_NUMBER_KEY = "LAST_VERIFY_PHONE_NUMBER";

    /**
     * Turns countdown messages into view changes: what 1 puts arg1 as the seconds left into the
     * button label, and what 0 ends the wait through resetVerifyButton; other codes are ignored.
     */
    public class BindMobileCountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // countdown msg
                    verifyButton.setText("(" + msg.arg1 + ")重新获取");
                    break;
                case 0: // countdown stop msg
                    resetVerifyButton();
                    break;
            }
        }
    }

    /**
     * Public static bridges to private methods, so code outside this class that holds the activity
     * can save the send time, read the seconds left, stop or reset the countdown, and record a
     * changed number.
     */
    public static boolean saveLastVerifyTimeOf(BindMobileActivity activity, long time) {
        return activity.saveLastVerifyTime(time);
    }

    public static int remainingSecondsOf(BindMobileActivity activity) {
        return activity.getRemainingSeconds();
    }

    public static void stopCountdownOf(BindMobileActivity activity) {
        activity.stopCountdown();
    }

    public static void resetVerifyButtonOf(BindMobileActivity activity) {
        activity.resetVerifyButton();
    }

    public static void reportMobileChangeOf(BindMobileActivity activity, String phone) {
        activity.reportMobileChange(phone);
    }
}
