/*
 * Last step of a password reset. The screen takes the token passed in the intent under
 * passwd_token and checks the new password against its confirmation. It then sends the token and
 * password to the user session and covers the screen with a spinner while the result handler
 * works.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.network.task.UpdateCheckTask;
import app.ui.listeners.ResetPwdResultHandler;
import app.user.UserSession;

public class ResetPwdEditActivity extends BaseActionBarActivity implements View.OnClickListener {
	public EditText pwdEdit;
	public EditText pwdConfirmEdit;
	public Button nextButton;

	public String passwdToken;

	public UpdateCheckTask requestTask;

	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd_edit);
		this.setActionBarTitle("重设密码");
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		nextButton = (Button) findViewById(R.id.next_button);
		pwdConfirmEdit = (EditText) findViewById(R.id.pwd_confirm);
		Intent intent = getIntent();
		// The token is kept for submitNewPassword, and the screen itself never checks it.
		passwdToken = intent.getStringExtra("passwd_token");

		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.next_button) { // 确认修改密码
			// Passwords are not trimmed, so spaces count toward the length and must match exactly.
			String pwd = pwdEdit.getText().toString();
			String confirmPwd = pwdConfirmEdit.getText().toString();
			if (pwd.length() == 0) {
				showToast("密码不能为空哦~");
			} else if (pwd.length() < 8) {
				showToast("密码八位才安全哦~");
			} else if (!pwd.equals(confirmPwd)) {
				showToast("好好确认下，貌似两次输入不大一样~");
			} else {
				submitNewPassword(pwd);
			}
		}
	}

	private void submitNewPassword(String pwd) {
		// The request starts before the dialog exists, and the returned task is kept in
		// requestTask.
		requestTask = UserSession.getInstance().findPasswd(passwdToken, pwd, new ResetPwdResultHandler(this));

		progressDialog = new ProgressDialog(ResetPwdEditActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("设置中...");
		progressDialog.setIndeterminate(false);
		// The dialog is not cancelable, so the user cannot dismiss it; it stays until other code
		// closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	/**
	 * Returns the dialog from the latest submit, or null if none has been made yet.
	 */
	public static ProgressDialog getProgressDialog(ResetPwdEditActivity resetPwdEditActivity) {
		return resetPwdEditActivity.progressDialog;
	}
}
