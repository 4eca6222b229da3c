/*
 * The second step after a code has been sent: the user enters an SMS code to verify their mobile
 * (TYPE_MOBILE_VERIFY) or to check it before a password reset (TYPE_PASSWORD_RESET). The mode
 * comes from the intent's "type" extra and the number from "phone". A 60-second resend wait starts
 * in onCreate, is kept in this class's own preferences, stops in onStop and resumes in onStart
 * while time is left. The menu item submits the code behind a non-cancelable progress dialog, and
 * results go to callback objects that are given this activity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import com.norbeza.zhoumo.network.task.ApiTask;
import common.core.app.ui.activity.CancelExitListener;
import common.core.app.ui.activity.CheckVerifyCallback;
import common.core.app.ui.activity.ConfirmExitListener;
import common.core.app.ui.activity.RegisterCountdownTask;
import common.core.app.ui.activity.SendVerifyCodeCallback;
import com.norbeza.lib.net.api.ApiRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机验证
 */
public class RegisterValidateActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final int TYPE_MOBILE_VERIFY = 1;
    public static final int TYPE_PASSWORD_RESET = 2;

    public EditText verifyCodeEdit;
    public Button verifyButton;

    public boolean verifying;

    public int verifyType;
    public String phone;

    public ApiTask apiTask;
    public ProgressDialog progressDialog;

    public long lastVerifyTime;
    public Timer timer;
    public TimerTask countdownTask;
    public RegisterCountdownHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_validate);

        // Defaults to mobile verification when the extra is missing; phone may be null and is sent
        // only in the password-reset requests.
        verifyType = getIntent().getIntExtra("type", TYPE_MOBILE_VERIFY);
        phone = getIntent().getStringExtra("phone");
        if (verifyType == TYPE_MOBILE_VERIFY) {
            setActionBarTitle("手机验证");
        } else {
            setActionBarTitle("重设密码");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        verifyButton = (Button) findViewById(R.id.verify_button);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_edit);

        verifyButton.setOnClickListener(this);

        handler = new RegisterCountdownHandler();

        // Opening the screen counts as a fresh send, so the button stays locked for 60 seconds.
        // onStart then reloads this same time and starts again, which startCountdown handles by
        // stopping the first timer.
        lastVerifyTime = System.currentTimeMillis();
        saveLastVerifyTime(lastVerifyTime);

        startCountdown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_text1);
        if (null != item) {
            item.setVisible(true);

            // The single text item reads "下一步" for any type other than mobile verification and
            // "完成" for mobile verification.
            if (verifyType != TYPE_MOBILE_VERIFY) {
                item.setTitle("下一步");
            } else {
                item.setTitle("完成");
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_text1:
                String code = verifyCodeEdit.getText().toString();
                // An empty code in mobile verification offers to leave, as the dialog says
                // verification can be done later; in password reset it only shows a toast.
                if (verifyType == TYPE_MOBILE_VERIFY && TextUtils.isEmpty(code)) {
                    confirmExit();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "您填写的验证码不能空", Toast.LENGTH_LONG).show();
                } else {
                    submitVerifyCode(code);
                }
                return true;
            // Up and back both go through confirmExit, so mobile verification asks before leaving
            // while password reset simply finishes.
            case android.R.id.home:
                confirmExit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the screen started with request code 3 returns result 4, the same result is passed
        // back and this screen closes too; other results are ignored.
        if (requestCode == 3 && resultCode == 4) {
            setResult(4, new Intent());
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads the saved send time so a wait begun before onStop continues. With no saved time
        // the value is 0, the remaining seconds are far below zero, and no countdown starts.
        lastVerifyTime = getLastVerifyTime();

        if (getRemainingSeconds() > 0) {
            startCountdown();
        }
    }

    @Override
    public void onStop() {
        // The saved send time stays, so onStart resumes the wait.
        resetVerifyButton();
        super.onStop();
    }

    private void submitVerifyCode(String code) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("正在验证...");
        progressDialog.setIndeterminate(false);
        // Back cannot close this dialog; it is kept in progressDialog and exposed through
        // progressDialogOf to code outside the class.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiRequest req;

        // Password reset checks the code against the intent's number with user.passwdCheck; mobile
        // verification sends only the code. Both requests carry checkcode.
        if (verifyType == TYPE_PASSWORD_RESET) {
            req = new ApiRequest("user.passwdCheck", false);
            req.addParam("mobile", phone);
        } else {
            req = new ApiRequest("user.mobileVerify", true);
        }

        req.addParam("checkcode", code);

        apiTask = new ApiTask(new CheckVerifyCallback(this));
        apiTask.execute(req);
    }

    private void requestVerifyCode() {
        ApiRequest req = null;
        // The resend request is picked by type, and only password reset adds the number.
        if (verifyType == TYPE_MOBILE_VERIFY) {
            req = new ApiRequest("user.mobileVerifyCode", true);
        } else if (verifyType == TYPE_PASSWORD_RESET) {
            req = new ApiRequest("user.passwdCode", false);
            req.addParam("mobile", phone);
        }
        apiTask = new ApiTask(new SendVerifyCodeCallback(this));
        apiTask.execute(req);
    }

    private void confirmExit() {
        // Only mobile verification asks; the dialog's buttons go to ConfirmExitListener and
        // CancelExitListener, which receive this activity.
        if (verifyType == TYPE_MOBILE_VERIFY) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您还有没有完成验证，您可以在“个人资料”中重新验证。\n是否现在离开？");
            builder.setPositiveButton("确定", new ConfirmExitListener(this));
            builder.setNegativeButton("取消", new CancelExitListener(this));
            builder.show();
        } else {
            finish();
        }
    }

    private void startCountdown() {
        verifyButton.setEnabled(false);

        // onCreate, onStart and the button can each start a countdown, so any running one is
        // stopped first to keep a second Timer from ticking alongside it.
        stopCountdown();
        timer = new Timer();
        countdownTask = new RegisterCountdownTask(this);
        // First tick runs at once, then every 1000 ms; a new Timer is needed because a cancelled
        // one cannot schedule again.
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Whole seconds left, truncated: 59.5 s after the send gives interval 59 and 1 second left;
     * past 60 s the result goes negative.
     */
    private int getRemainingSeconds() {
        long time = System.currentTimeMillis();
        int interval = (int) ((time - lastVerifyTime) / 1000);
        return COUNTDOWN_SECONDS - interval;
    }

    private long getLastVerifyTime() {
        // Returns 0 when nothing is stored, which onStart reads as no pending wait.
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return sp.getLong(LAST_VERIFY_TIME_KEY, 0);
    }

    private boolean saveLastVerifyTime(long time) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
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
     * Called from onStop and from the handler's what 0 message; it leaves the saved send time
     * untouched.
     */
    private void resetVerifyButton() {
        verifyButton.setEnabled(true);
        verifyButton.setText("  获取验证码  ");
        stopCountdown();
    }

    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_button:
                // Stamps, saves and locks before the request goes out, so a second tap cannot send
                // again during the wait.
                lastVerifyTime = System.currentTimeMillis();
                saveLastVerifyTime(lastVerifyTime);
                startCountdown();
                requestVerifyCode();
                break;

            default:
                break;
        }
    }

    public static final int COUNTDOWN_SECONDS = 60;
    /**
     * A preferences file of its own, separate from BindMobileActivity's, so the two waits do not
     * affect each other.
     */
    public static final String PREFS_NAME = "RegisterValidateActivity";
    public static final String LAST_VERIFY_TIME_KEY = "LAST_VERIFY_TIME";
    public static final String LAST_VERIFY_PHONE_NUMBER_KEY = "LAST_VERIFY_PHONE_NUMBER";

    /**
     * what 1 shows arg1 as the seconds left in the button label, and what 0 ends the wait through
     * resetVerifyButton; other codes are ignored.
     */
    public class RegisterCountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    verifyButton.setText("(" + msg.arg1 + ")获取验证码");
                    break;
                case 0:
                    resetVerifyButton();
                    break;
            }
        }
    }

    /**
     * Public static bridges that let code outside this class reach the private progress dialog,
     * the seconds left and the button reset.
     */
    public static ProgressDialog progressDialogOf(RegisterValidateActivity activity) {
        return activity.progressDialog;
    }

    public static int remainingSecondsOf(RegisterValidateActivity activity) {
        return activity.getRemainingSeconds();
    }

    public static void resetVerifyButtonOf(RegisterValidateActivity activity) {
        activity.resetVerifyButton();
    }
}
