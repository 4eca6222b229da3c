/*
 * Dialog-style screen that collects a phone number, plus an optional verification code, to
 * register a reminder for the item whose id arrives in the launching intent. onCreate reads the
 * id, binds the views, and prefills the number when the user is logged in with an authenticated
 * mobile. onClick then does one of three things: it closes the screen, it validates the number and
 * sends the reminder, or it asks for a fresh verification image.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActivity;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.ui.listeners.RemindDialogCallback;
import app.ui.listeners.RemindDialogImageCallback;
import app.user.UserSession;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewHelper;

public class RemindDialogActivity extends BaseActivity implements View.OnClickListener {
	public static final String SERVER_ERROR_CODE = "E_SERVER_416";

	public long remindId;
	public EditText mobileEdit;
	public EditText verifyCodeEdit;
	public ImageView verifyCodeImage;
	public View verifyCodeLayout;
	public ActRepository bindService;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.container:
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_confirm:
				String mobile = mobileEdit.getText().toString().trim();
				// The code is not checked here, so an empty string can be sent.
				String verifyCode = verifyCodeEdit.getText().toString().trim();
				// Only the phone is validated, first for emptiness and then for format. Each
				// failing case shows its own toast and sends nothing.
				if (TextUtils.isEmpty(mobile)) {
					ToastUtils.showToast(RemindDialogActivity.this, "请输入手机号");
				} else if (!StringUtils.isPhoneNumber(mobile)) {
					ToastUtils.showToast(RemindDialogActivity.this, "请输入有效的手机号");
				} else {
					Context context = getApplicationContext();
					// The callback gets both this screen and the application context, and the
					// request result is handled there rather than in this class.
					RemindDialogCallback callback = new RemindDialogCallback(this, context);
					bindService.remindActivity(remindId, mobile, verifyCode, callback);
				}
				break;
			case R.id.img_verify_code:
				RemindDialogImageCallback imageCallback = new RemindDialogImageCallback(this);
				// Tapping the code image asks for a new verification image, and its callback
				// receives this screen.
				bindService.getVerificationCode(imageCallback);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind);

		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, the id stays at 0, and that 0 is still sent on confirm.
			remindId = intent.getLongExtra("id", 0);
		}

		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		verifyCodeLayout = findViewById(R.id.layout_edit_verify_code);
		verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
		verifyCodeImage = (ImageView) findViewById(R.id.img_verify_code);
		if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().currentUser.isMobileAuth()) {
			String phone = UserSession.getInstance().currentUser.getMobile();
			mobileEdit.setText(phone);
		}
		// Tapping the outer container also reaches onClick, which finishes the screen just as the
		// close button does.
		ViewHelper.setActivityClickListenerByIds(this, this, R.id.btn_confirm, R.id.btn_close, R.id.container);
		verifyCodeImage.setOnClickListener(this);
		bindService = new ActivityRequests();
	}

	@Override
	public void onWindowFocusChanged(boolean b) {
		super.onWindowFocusChanged(b);
		// This runs on every focus change, whether focus is gained or lost. Each time it pulls
		// focus to the phone field and asks for the soft keyboard.
		mobileEdit.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mobileEdit, InputMethodManager.SHOW_IMPLICIT);
	}

}
