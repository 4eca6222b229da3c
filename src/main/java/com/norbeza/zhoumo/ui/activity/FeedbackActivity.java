/*
 * Collects feedback text plus one contact method and submits them through MiscApi. The radio group
 * sets contactType to "mobile", "qq" or "weixin", changes the contact field's hint and input type,
 * and refills it from UserContacts. The submit menu item validates the input, sends it with this
 * as the ResponseHandler and disables itself. On error, code "601" starts login and other errors
 * show a dialog; invalidateOptionsMenu then re-enables the item through onPrepareOptionsMenu. On
 * success the contact is stored and a non-cancelable dialog hands its button to
 * FeedbackCloseListener.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.StringUtils;
import app.ui.listeners.FeedbackCloseListener;
import app.local.UserContacts;
import app.order.api.MiscApi;

public class FeedbackActivity extends BaseActionBarActivity implements ResponseHandler, RadioGroup.OnCheckedChangeListener {

	public EditText contentInput;
	public EditText contactInput;
	public RadioGroup contactTypeGroup;
	/**
	 * Overwritten in onCreate by UserContacts.fillInput; it is also the key under which the
	 * contact is stored after a successful submit.
	 */
	public String contactType = "mobile";

    public void showDialog(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the single button and its listener are the only way to close it; null
        // title or message are omitted.
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setNegativeButton("确定", listener);
        builder.show();
    }

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
            if ("601".equals(response.errorCode)) {
                startLogin(null);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("网络不给力，提交失败");
                builder.setMessage(response.errorMessage);
                builder.setPositiveButton("确定", null);
                // The menu is still re-enabled below even when the dialog cannot be shown.
                try {
                    builder.show();
                } catch (Exception e) {

                }
            }
			// Forces onPrepareOptionsMenu, which re-enables the submit item disabled on sending;
			// the success path does not, so the item stays disabled.
			invalidateOptionsMenu();
		} else {
			// The contact is remembered only after a successful submit, so the next visit is
			// prefilled.
			UserContacts.putContact(this, contactType, contactInput.getText().toString());
			showDialog("提交成功", "因为有你，我们才能更完美。谢谢！", new FeedbackCloseListener(this));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// An unknown id leaves contactType unchanged, yet the field below is still reloaded for
		// it.
		switch (i) {
			case R.id.rbt_phone:
				contactInput.setHint("请输入你的手机号码");
				contactInput.setInputType(InputType.TYPE_CLASS_PHONE);
				contactType = "mobile";
				break;
			case R.id.rbt_qq:
				contactInput.setHint("请输入你的QQ号");
				contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				contactType = "qq";
				break;
			case R.id.rbt_wechat:
				contactInput.setHint("请输入你的微信号");
				contactInput.setInputType(InputType.TYPE_CLASS_TEXT);
				contactType = "weixin";
				break;
		}
        // Replaces whatever was typed with the stored value for the chosen type.
        contactInput.setText(UserContacts.getContact(this, contactType));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setActionBarTitle(R.string.setting_feedback);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		contentInput = (EditText) findViewById(R.id.editText);
		contactInput = (EditText) findViewById(R.id.et_contact);
		contactTypeGroup = (RadioGroup) findViewById(R.id.radio_group);

		contentInput.setHint("提意见，留电话，赢旅费！\n你的建议，将是我们不断进步、成长的见证！我们会不定期地向提出宝贵意见的朋友，赠送活动及景点的预订优惠券！\n");
		contactTypeGroup.setOnCheckedChangeListener(this);
		contactType = UserContacts.fillInput(this, contactInput, contactTypeGroup);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_one_text, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_text1:
				// Empty feedback does nothing and shows no message, but the item still counts as
				// handled.
				String content = contentInput.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					String contact = contactInput.getText().toString().trim();
					if (TextUtils.isEmpty(contact)) {
						showToast("留个联系方式，产品经理好给你发红包嘛");
					} else if ("mobile".equals(contactType) && !StringUtils.isPhoneNumber(contact)) {
						showToast("手机号码格式错误");
					} else {
						new MiscApi().submitComment(contactType, contact, "system", 0L, content, this);
                        // Disabling the item blocks a second submit until handler runs.
                        item.setEnabled(false);
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on every invalidateOptionsMenu, restoring visibility, enabled state and title each
		// time.
		MenuItem item = menu.findItem(R.id.menu_text1);
		if (item != null) {
			item.setVisible(true);
			item.setEnabled(true);
			item.setTitle(R.string.commit);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only sees touches no view consumed, so a tap on empty space hides the
		// keyboard using the content field's window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			EditText contentText = (EditText) findViewById(R.id.editText);
			if (contentText.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
