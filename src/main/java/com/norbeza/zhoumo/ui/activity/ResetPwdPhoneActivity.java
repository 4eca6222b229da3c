/*
 * First step of a password reset. It validates the entered phone number and asks the server,
 * through the user.passwdCode call, to send a code to it. The response goes to
 * ResetPwdPhoneResultHandler together with the phone, and a non-cancelable spinner covers the
 * screen while it runs. If a screen started with REQUEST_CODE_VALIDATE comes back with
 * RESULT_CODE_VALIDATED, this screen closes too, ending the flow.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;
import app.ui.listeners.ResetPwdPhoneResultHandler;
import app.util.StringUtils;

public class ResetPwdPhoneActivity extends BaseActionBarActivity implements View.OnClickListener {
	public EditText mobileEdit;
	public Button nextButton;
	public UpdateCheckTask requestTask;
	public ProgressDialog progressDialog;
	/**
	 * This pair is shared with ResetPwdValidateActivity, which forwards RESULT_CODE_VALIDATED back
	 * up when its own child reports success.
	 */
	public static final int REQUEST_CODE_VALIDATE = 3;
	public static final int RESULT_CODE_VALIDATED = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd_phone);
		this.setActionBarTitle("重置密码");
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mobileEdit = (EditText) findViewById(R.id.mobile_edit);
		nextButton = (Button) findViewById(R.id.next_button);

		nextButton.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out, leaves this screen open so the user can
		// retry.
		if (requestCode == ResetPwdPhoneActivity.REQUEST_CODE_VALIDATE && resultCode == ResetPwdPhoneActivity.RESULT_CODE_VALIDATED) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.next_button) { // 获取验证码
			// The number is not trimmed before the checks.
			String phone = mobileEdit.getText().toString();
			if (android.text.TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空哦~");
			} else if (!StringUtils.isPhoneNumber(phone)) {
				showToast("火星手机号，暂时无法识别哦~");
			} else {
				requestValidateCode(phone);
			}
		}
	}

	private void requestValidateCode(String phone) {
		// The dialog is shown before the request starts, so it already covers the screen when the
		// handler runs.
		progressDialog = new ProgressDialog(ResetPwdPhoneActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在验证...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		ApiRequest request = new ApiRequest("user.passwdCode", false);
		request.putParam("mobile", phone);

		// The handler receives the phone as well as this screen.
		ResetPwdPhoneResultHandler respHandler = new ResetPwdPhoneResultHandler(this, phone);

		requestTask = new UpdateCheckTask(respHandler);
		requestTask.execute(request);
	}

	/**
	 * Returns the dialog from the latest request, or null before the first one.
	 */
	public static ProgressDialog getProgressDialog(ResetPwdPhoneActivity resetPwdPhoneActivity) {
		return resetPwdPhoneActivity.progressDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_one_text, menu);
		return true;
	}
}
