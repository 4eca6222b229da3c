/*
 * Login screen for account and password, built on LoginActivity. onCreate reads "reg_type" and an
 * optional "title", wires the login, register and forgot-password views, and shows the account
 * form with the mobile form hidden. A login tap needs a non-empty account. startLogin then passes
 * the credentials to UserSession.selfLogin, keeps the returned task in the inherited
 * mobileLoginTask and shows a spinner that only its cancel button can dismiss. Clicks on other
 * views fall through to LoginActivity.onClick.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import app.ui.listeners.LoginCancelDialogListener;
import app.common.util.AnalyticsTracker;
import app.user.UserSession;

public class AccountLoginActivity extends LoginActivity {

    /**
     * 登录-注册类型：0-默认，1-返回上一页
     */
    public int regType;

    //输入框
    public EditText accountEdit;
    public EditText pwdEdit;

    public Button loginButton;

    public TextView forgetPwdView;

    public View mobileLoginLayout;
    public View accountLoginLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(R.string.login_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.btn_back);
        }
        Intent transit = getIntent();
        String title = null;
        if (transit != null) {
            // regType is 0 when the extra is absent; the register button uses it to choose between
            // finishing this screen and opening RegisterActivity.
            regType = transit.getIntExtra("reg_type", 0);
            title = transit.getStringExtra("title");
        }
        if (title != null) {
            // This class never calls setContentView, so this lookup relies on the layout already
            // installed during super.onCreate.
            TextView textView = (TextView) findViewById(R.id.act_title);
            textView.setText(title);
        }

        mobileLoginLayout = findViewById(R.id.mobile_login);
        accountLoginLayout = findViewById(R.id.account_login);

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.register_account).setOnClickListener(this);

        accountEdit = (EditText) findViewById(R.id.account_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);

        forgetPwdView = (TextView) findViewById(R.id.forget_pwd);
        forgetPwdView.setOnClickListener(this);

        showAccountLogin();
    }

    /**
     * Both menu callbacks return true without inflating anything or calling super, so any menu
     * items the superclass would add are skipped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    private void showAccountLogin() {
        mobileLoginLayout.setVisibility(View.GONE);
        accountLoginLayout.setVisibility(View.VISIBLE);
        // Showing the account form always clears both fields.
        accountEdit.setText("");
        pwdEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {
                String account = accountEdit.getText().toString();
                // Only the account is checked; an empty password still goes to startLogin.
                if (account.length() == 0) {
                    showToast(getString(R.string.toast_phone_not_empty));
                    return ;
                }
                String pwd = pwdEdit.getText().toString();
                startLogin(account, pwd);
                return ;
            }
            case R.id.forget_pwd: {
                startActivity(new Intent(this, ResetPwdPhoneActivity.class));
                return ;
            }
            case R.id.register_account: {
                AnalyticsTracker.trackEvent("regist.click", null);
                if (regType == 1) {
                    finish();
                } else {
                    // regType is forwarded to RegisterActivity, and its result comes back under
                    // request code 10.
                    startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("reg_type", regType), 10);
                }
                return ;
            }
            default:
                super.onClick(v);
                return;
        }
    }

    /**
     * The login task starts before the dialog is built. setCancelable(false) blocks back and
     * outside taps, so only the negative button, handled by LoginCancelDialogListener, can cancel.
     */
    private void startLogin(String account, String pwd) {
        mobileLoginTask = UserSession.getInstance().selfLogin(account, pwd);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("登录中...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new LoginCancelDialogListener(this));
        progressDialog.show();
    }

}
