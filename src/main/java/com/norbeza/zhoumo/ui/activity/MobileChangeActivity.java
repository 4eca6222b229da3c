/*
 * Binds, verifies or changes the account's phone number with an SMS code, choosing the flow from
 * the session user's current mobile and whether it is authenticated. With no mobile it binds a new
 * number; with an unauthenticated mobile it verifies that number; with an authenticated one it
 * asks for the old and new numbers and changes it. Requesting a code saves the time and number to
 * preferences and starts a once-per-second Timer, whose ticks reach the button through
 * CountdownHandler. The countdown stops in onStop and resumes or resets in onStart. Replies go to
 * handler classes in another package, which use the static bridges at the bottom.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;
import app.ui.listeners.MobileChangeBindResultHandler;
import app.ui.listeners.MobileVerifyResultHandler;
import app.ui.listeners.ChangeMobileResultHandler;
import app.ui.listeners.MobileChangeCountdownTask;
import app.ui.listeners.MobileChangeSendCodeFailHandler;
import app.ui.listeners.MobileChangeSendCodeResponseHandler;
import app.ui.listeners.MobileChangeSendCodeRetryHandler;
import app.user.UserSession;
import app.user.LoginInfoStore;
import app.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机改绑
 */
public class MobileChangeActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * The length of the resend lock, which calcRemainingSeconds counts down from.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    public static final String USER_BIND_MOBILE_EXIST = "USER_BIND_MOBILE_EXIST";
    public static final String NOTIFICATION_NAME_BIND_MOBILE = "NOTIFICATION_NAME_BIND_MOBILE";
    public static final String PREF_NAME = "BindMobileActivity";
    public static final String KEY_LAST_VERIFY_TIME = "LAST_VERIFY_TIME";
    public static final String KEY_LAST_VERIFY_PHONE = "LAST_VERIFY_PHONE_NUMBER";

    /**
     * Holds only the latest code-request task; the bind, verify and change submissions use local
     * tasks.
     */
    public UpdateCheckTask requestTask;

    public EditText oldPhoneEdit;
    public EditText newPhoneEdit;
    public EditText verifyCodeEdit;
    public TextView verifyButton;
    public Timer countdownTimer;
    public TimerTask countdownTask;
    public CountdownHandler countdownHandler;
    /**
     * Wall-clock milliseconds of the last code request, set in onVerifyClicked and read by
     * calcRemainingSeconds. It lives only in memory, separate from the value saved to preferences.
     */
    public long lastVerifyTime;

    public String currentMobile;
    public boolean isMobileAuth;

    /**
     * Created on the main thread in onCreate, so its messages are handled there. A message with
     * what 1 shows the seconds left (from arg1) as the resend text; what 0 restores the button and
     * cancels the timer.
     */
    public class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    verifyButton.setText("(" + msg.arg1 + ")重新获取");
                    break;
                case 0:
                    resetVerifyButton();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_change);

        oldPhoneEdit = (EditText) findViewById(R.id.et_old_phone_number);
        newPhoneEdit = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        verifyButton = (TextView) findViewById(R.id.bt_verify);
        verifyButton.setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);

        // Requires UserSession to hold a current user, since it is dereferenced here without a
        // check.
        currentMobile = UserSession.getInstance().currentUser.getMobile();
        isMobileAuth = UserSession.getInstance().currentUser.isMobileAuth();
        if (isMobileAuth) {
            setActionBarTitle("修改手机号");
        } else {
            setActionBarTitle("绑定手机号");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The layout depends on the state. An authenticated mobile shows both fields, editable; an
        // unauthenticated mobile is prefilled and locked so that number is the one verified; no
        // mobile shows a single editable field.
        if (!TextUtils.isEmpty(currentMobile)) {
            if (isMobileAuth) {
                oldPhoneEdit.setVisibility(View.VISIBLE);
                oldPhoneEdit.setEnabled(true);
                oldPhoneEdit.setHint("输入原手机号");
                newPhoneEdit.setEnabled(true);
                newPhoneEdit.setHint("输入新手机号");
            } else {
                oldPhoneEdit.setVisibility(View.GONE);
                newPhoneEdit.setText(currentMobile);
                newPhoneEdit.setEnabled(false);

            }
        } else {
            oldPhoneEdit.setVisibility(View.GONE);
            newPhoneEdit.setHint("输入手机号");
            newPhoneEdit.setEnabled(true);
        }

        countdownHandler = new CountdownHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A disabled button with no timer means onStop cut a countdown short. For example, 20 s
        // after the request calcRemainingSeconds gives 40, so the timer restarts; after 60 s the
        // button is reset instead.
        if (!verifyButton.isEnabled() && countdownTimer == null) {
            if (calcRemainingSeconds() > 0) {
                startCountdown();
            } else {
                resetVerifyButton();
            }
        }
    }

    @Override
    public void onStop() {
        // Cancels the Timer before stopping so no ticks run while the screen is hidden. The button
        // is left disabled as the marker that onStart looks for.
        stopCountdown();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The branches match onVerifyClicked, so the code is submitted to the same flow it was
     * requested for. Only the code is checked here, not the numbers.
     */
    private void submitNewMobile() {
        String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPhoneNumber = newPhoneEdit.getText().toString();
        if (!TextUtils.isEmpty(currentMobile)) {
            if (isMobileAuth) {
                requestChangeMobile(currentMobile, newPhoneNumber, verifyCode);
            } else {
                requestMobileVerify(newPhoneNumber, verifyCode);
            }
        } else {
            requestMobileBind(newPhoneNumber, verifyCode);
        }
    }

    private void onVerifyClicked() {
        String oldPhoneNumber = oldPhoneEdit.getText().toString();
        // The old number is checked only when its field is visible, which is the authenticated
        // change flow.
        if (oldPhoneEdit.getVisibility() != View.GONE) {
            if (TextUtils.isEmpty(oldPhoneNumber)) {
                Toast.makeText(this, "请填写原手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (!StringUtils.isPhoneNumber(oldPhoneNumber)) {
                Toast.makeText(this, "原手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String newPhoneNumber = newPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(newPhoneNumber)) {
            Toast.makeText(this, "请填写新手机号", Toast.LENGTH_SHORT).show();
            return;
        } else if (!StringUtils.isPhoneNumber(newPhoneNumber)) {
            Toast.makeText(this, "新手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Saved before the request, using commit so the write completes synchronously. The
        // countdown starts before any reply arrives, so even a failed request locks the button for
        // the full period.
        lastVerifyTime = System.currentTimeMillis();
        saveLastVerifyTime(lastVerifyTime);
        saveLastVerifyPhone(newPhoneNumber);

        startCountdown();
        if (!TextUtils.isEmpty(currentMobile)) {
            if (isMobileAuth) {
                requestChangeCode(oldPhoneNumber, newPhoneNumber, false);
            } else {
                requestMobileVerifyCode();
            }
        } else {
            requestBindCode(newPhoneNumber, false);
        }
    }

    /**
     * Sends no number; the endpoint name alone identifies the request.
     */
    private void requestMobileVerifyCode() {
        ApiRequest request = new ApiRequest("user.mobileVerifyCode", true);
        requestTask = new UpdateCheckTask(new MobileChangeSendCodeFailHandler(this));
        requestTask.execute(request);
    }

    private void requestBindCode(String newMobile, boolean confirm) {
        ApiRequest request = new ApiRequest("user.mobileBindCode", true);
        request.putParam("mobile", newMobile);
        // confirm=1 is added only when requested; every call in this class passes false.
        if (confirm)
            request.putParam("confirm", "1");
        requestTask = new UpdateCheckTask(new MobileChangeSendCodeResponseHandler(this));
        requestTask.execute(request);
    }

    private void requestChangeCode(String oldMobile, String newMobile, boolean confirm) {
        ApiRequest request = new ApiRequest("user.changeMobileCode", true);
        request.putParam("oldmobile", oldMobile);
        request.putParam("newmobile", newMobile);
        if (confirm)
            request.putParam("confirm", "1");
        requestTask = new UpdateCheckTask(new MobileChangeSendCodeRetryHandler(this));
        requestTask.execute(request);
    }

    private void requestMobileBind(String newMobile, String checkCode) {
        ApiRequest request = new ApiRequest("user.mobileBind", true);
        request.putParam("mobile", newMobile);
        request.putParam("checkcode", checkCode);
        UpdateCheckTask task = new UpdateCheckTask(new MobileChangeBindResultHandler(this, newMobile));
        task.execute(request);
    }

    private void requestChangeMobile(String oldMobile, String newMobile, String checkCode) {
        ApiRequest request = new ApiRequest("user.changeMobile", true);
        // Only the change request is sent as POST; the others use ApiRequest's default method.
        request.setMethod("POST");
        request.putParam("oldmobile", oldMobile);
        request.putParam("newmobile", newMobile);
        request.putParam("checkcode", checkCode);

        UpdateCheckTask task = new UpdateCheckTask(new ChangeMobileResultHandler(this, newMobile));
        task.execute(request);
    }

    private void requestMobileVerify(String newMobile, String checkcode) {
        ApiRequest request = new ApiRequest("user.mobileVerify", true);
        // Only the code is sent, not the number; newMobile goes to the result handler instead.
        request.putParam("checkcode", checkcode);
        UpdateCheckTask task = new UpdateCheckTask(new MobileVerifyResultHandler(this, newMobile));
        task.execute(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_verify:
                onVerifyClicked();
                break;
            case R.id.next_button:
                submitNewMobile();
                break;
        }
    }

    private void startCountdown() {
        newPhoneEdit.setEnabled(false);
        verifyButton.setEnabled(false);
        countdownTimer = new Timer();
        countdownTask = new MobileChangeCountdownTask(this);
        // With a delay of 0 and a period of 1000 ms, the task runs immediately and then every
        // second on the Timer's own thread.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * commit returns whether the write reached storage.
     */
    private boolean saveLastVerifyTime(long time) {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putLong(KEY_LAST_VERIFY_TIME, time).commit();
    }

    private boolean saveLastVerifyPhone(String phoneNumber) {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_LAST_VERIFY_PHONE, phoneNumber).commit();
    }

    private long getLastVerifyTime() {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_VERIFY_TIME, 0);
    }

    /**
     * Returns null if no number has been saved.
     */
    private String getLastVerifyPhone() {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_LAST_VERIFY_PHONE, null);
    }

    /**
     * Unlike stopCountdown, this also re-enables the button and restores its label, which ends the
     * lock.
     */
    private void resetVerifyButton() {
        verifyButton.setEnabled(true);
        verifyButton.setText("  获取验证码  ");
        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void stopCountdown() {
        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private int calcRemainingSeconds() {
        // For example, 15 500 ms since the request gives 15 whole seconds, leaving 45. The result
        // reaches zero at 60 s and goes negative after that, which onStart treats as expired.
        return COUNTDOWN_SECONDS - (int) ((System.currentTimeMillis() - lastVerifyTime) / 1000);
    }

    /**
     * These static bridges let handler classes in another package call the private methods below.
     */
    public static void reportBindEventOf(MobileChangeActivity activity, String newMobile) {
        activity.reportBindEvent(newMobile);
    }

    public static void stopCountdownOf(MobileChangeActivity activity) {
        activity.stopCountdown();
    }

    public static int getRemainingSecondsOf(MobileChangeActivity activity) {
        return activity.calcRemainingSeconds();
    }

    public static void resetVerifyButtonOf(MobileChangeActivity activity) {
        activity.resetVerifyButton();
    }

    private void reportBindEvent(String newPhoneNumber) {
        User user = UserSession.getInstance().currentUser;
        // Saves login info only for accounts of type "self", using the user id as a string, the
        // new number and the session's last password.
        if (user != null && "self".equals(user.getType())) {
            LoginInfoStore.saveLoginInfo(this, 3, user.getId() + "", newPhoneNumber, UserSession.lastPasswd, null);
        }
    }

    public static boolean saveLastVerifyTimeOf(MobileChangeActivity activity, long time) {
        return activity.saveLastVerifyTime(time);
    }

}
