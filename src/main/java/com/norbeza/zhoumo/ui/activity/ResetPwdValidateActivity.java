/*
 * Second step of a password reset. The user types the code sent to the phone named in the intent,
 * and the screen checks it with the server through user.passwdCheck or requests another code
 * through user.passwdCode. After each send, resending is locked for COUNTDOWN_SECONDS. The send
 * time is saved in shared preferences, a Timer ticks a countdown task once a second, and
 * CountdownHandler applies its messages to the resend button. onStart and onStop restart and
 * cancel the timer from the saved time, so the lock survives the screen going to the background.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;
import app.ui.listeners.ResetPwdValidateCountdownTask;
import app.ui.listeners.ResetPwdValidateResponseHandler;
import app.ui.listeners.ResetPwdValidateSendResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPwdValidateActivity extends BaseActionBarActivity implements View.OnClickListener {
	public static final String PREFS_NAME = "RegisterValidateActivity";
	public static final String PREF_KEY_LAST_VERIFY_PHONE = "LAST_VERIFY_PHONE_NUMBER";
	public static final String PREF_KEY_LAST_VERIFY_TIME = "LAST_VERIFY_TIME";

	public static final int COUNTDOWN_SECONDS = 60;
	public static final int DEFAULT_STATUS = 2;

	public TextView verifyButton;
	public Button nextButton;
	public EditText verifyEdit;

	public boolean counting;
	public Timer countdownTimer;
	public TimerTask countdownTask;

	public String phone;
	public CountdownHandler handler;
	public ProgressDialog progressDialog;
	/**
	 * Send time in epoch milliseconds from System.currentTimeMillis; it is 0 when nothing was
	 * saved.
	 */
	public long lastVerifyTime;

	public UpdateCheckTask requestTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_validate);

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");

		this.setActionBarTitle("重设密码");
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		verifyButton = (TextView) findViewById(R.id.verify_button);
		nextButton = (Button) findViewById(R.id.next_button);
		verifyEdit = (EditText) findViewById(R.id.verify_edit);

		verifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// The handler is created on the main thread, so it uses that thread's looper and can
		// change views when messages arrive from the timer thread.
		handler = new CountdownHandler();
		// Creation counts as a send: the time is stored now so that the resend lock starts at
		// once.
		lastVerifyTime = System.currentTimeMillis();
		saveVerifyTime(lastVerifyTime);

		startCountdown();
	}

	private void startCountdown() {
		// Any running countdown is cancelled first. The resend button stays disabled until
		// stopCountdown re-enables it.
		stopCountdown();
		verifyButton.setEnabled(false);
		countdownTimer = new Timer();
		countdownTask = new ResetPwdValidateCountdownTask(this);
		// The first run has no delay, and after that the task runs every 1000 ms on the timer's
		// own thread.
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	private void stopCountdown() {
		verifyButton.setEnabled(true);
		verifyButton.setText("  获取验证码  ");
		// Both fields are nulled after cancel, so a second stop, or a stop before any start, does
		// nothing more.
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back and the home arrow both finish without setting a result, so the phone screen stays
		// open.
		closeActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ResetPwdPhoneActivity.REQUEST_CODE_VALIDATE && resultCode == ResetPwdPhoneActivity.RESULT_CODE_VALIDATED) {
			Intent resultIntent = new Intent();
			// Passes RESULT_CODE_VALIDATED up, so a caller that checks for it, as
			// ResetPwdPhoneActivity does, also finishes.
			setResult(ResetPwdPhoneActivity.RESULT_CODE_VALIDATED, resultIntent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.next_button) { // 下一步
			String code = verifyEdit.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "您填写的验证码不能空", Toast.LENGTH_LONG).show();
			} else {
				verifyCode(code);
			}
		} else if (viewId == R.id.verify_button) { // 获取验证码
			// The time is saved and the button disabled before the request goes out, so the lock
			// applies even if the send fails.
			lastVerifyTime = System.currentTimeMillis();
			saveVerifyTime(lastVerifyTime);
			startCountdown();
			sendValidateCode();
		}
	}

	private void sendValidateCode() {
		ApiRequest request = new ApiRequest("user.passwdCode", false);
		request.putParam("mobile", phone);

		// No progress dialog is shown here; only the button countdown shows that a send is under
		// way.
		ResetPwdValidateSendResponseHandler respHandler = new ResetPwdValidateSendResponseHandler(this);

		requestTask = new UpdateCheckTask(respHandler);
		requestTask.execute(request);
	}

	private void verifyCode(String code) {
		progressDialog = new ProgressDialog(ResetPwdValidateActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在验证...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		ApiRequest request = new ApiRequest("user.passwdCheck", false);
		request.putParam("mobile", phone);
		request.putParam("checkcode", code);

		// A new task replaces requestTask each time, and the old one is not cancelled.
		ResetPwdValidateResponseHandler respHandler = new ResetPwdValidateResponseHandler(this);

		requestTask = new UpdateCheckTask(respHandler);
		requestTask.execute(request);
	}

	@Override
	public void onStart() {
		super.onStart();
		lastVerifyTime = getSavedTime();
		// For example, a send saved 25.4 s ago gives 60 - 25 = 35, so the countdown resumes. A
		// send saved 75 s ago gives -15, and the button stays enabled.
		int remainingSeconds = computeRemainingSeconds();
		if (remainingSeconds > 0) {
			// onCreate has already started one countdown. startCountdown stops it first, so only
			// one timer runs.
			startCountdown();
		}
	}

	@Override
	public void onStop() {
		// The saved send time stays, so onStart resumes the wait.
		stopCountdown();
		super.onStop();
	}

	private int computeRemainingSeconds() {
		// Integer division drops the fraction, so the first 999 ms still count as 0 seconds
		// elapsed. With no saved time the result is far below zero.
		return COUNTDOWN_SECONDS - (int) ((System.currentTimeMillis() - lastVerifyTime) / 1000);
	}

	private long getSavedTime() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return settings.getLong(PREF_KEY_LAST_VERIFY_TIME, 0);
	}

	private boolean saveVerifyTime(long time) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded, but the callers here
		// ignore the result.
		return settings.edit().putLong(PREF_KEY_LAST_VERIFY_TIME, time).commit();
	}

	private boolean saveVerifyPhone(String phone) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return settings.edit().putString(PREF_KEY_LAST_VERIFY_PHONE, phone).commit();
	}

	private String getSavedPhone() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return settings.getString(PREF_KEY_LAST_VERIFY_PHONE, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				closeActivity();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void closeActivity() {
		finish();
	}

	public static ProgressDialog getProgressDialog(ResetPwdValidateActivity resetPwdValidateActivity) {
		return resetPwdValidateActivity.progressDialog;
	}

	/**
	 * A message with what 0 ends the countdown and restores the button; what 1 shows arg1 as the
	 * seconds left. Other codes are ignored.
	 */
	public class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // 倒计时结束
					stopCountdown();
					break;
				case 1: // 显示剩余秒数
					verifyButton.setText("(" + msg.arg1 + ")重新获取");
					break;
			}
		}
	}

	/**
	 * These static bridges let code outside this class use the private countdown helpers.
	 */
	public static int getRemainingSeconds(ResetPwdValidateActivity resetPwdValidateActivity) {
		return resetPwdValidateActivity.computeRemainingSeconds();
	}

	public static void stopCountdownOf(ResetPwdValidateActivity resetPwdValidateActivity) {
		resetPwdValidateActivity.stopCountdown();
	}
}
