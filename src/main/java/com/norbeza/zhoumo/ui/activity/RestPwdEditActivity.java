/*
 * Final step of a password reset: the user types a new password twice, and the menu item checks
 * both entries. It then sends the password with the token from the intent's "passwd_token" extra
 * through UserSession.findPasswd, and ResetPasswordCallback handles the result. A non-cancelable
 * progress dialog covers the request and can be reached from outside through progressDialogOf.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.user.UserSession;
import app.network.task.UpdateCheckTask;
import common.core.app.ui.activity.ResetPasswordCallback;

/**
 * 重设密码
 */
public class RestPwdEditActivity extends BaseActionBarActivity {

    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;

    /**
     * Read from the intent; it is null when the extra is absent and is passed to findPasswd
     * unchanged.
     */
    public String passwordToken;

    public UpdateCheckTask apiTask;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restpwd_edit);
        setActionBarTitle("重设密码");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        newPasswordEdit = (EditText) findViewById(R.id.pwd_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.pwd_confirm);

        passwordToken = getIntent().getStringExtra("passwd_token");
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
            item.setTitle("完成");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_text1:
                String password = newPasswordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();
                // Checks run in order and stop at the first failure: empty, shorter than 8
                // characters, then mismatch. For example, "abc12345" confirmed as "abc1234" passes
                // the length check at 8 characters and fails on the match.
                if (password.length() == 0) {
                    showMessage("密码不能为空哦~");
                } else if (password.length() < 8) {
                    showMessage("密码八位才安全哦~");
                } else if (!password.equals(confirmPassword)) {
                    showMessage("好好确认下，貌似两次输入不大一样~");
                } else {
                    resetPassword(password);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void resetPassword(String newPassword) {
        // The request is started before the dialog is shown, and its task is kept in apiTask.
        apiTask = UserSession.getInstance().findPasswd(passwordToken, newPassword, new ResetPasswordCallback(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("设置中...");
        progressDialog.setIndeterminate(false);
        // Back cannot close the dialog; it is reachable from outside this class through
        // progressDialogOf.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static ProgressDialog progressDialogOf(RestPwdEditActivity activity) {
        return activity.progressDialog;
    }
}
