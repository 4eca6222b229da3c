/*
 * Lets a user bind a phone number with an SMS code, or merge into an account that already owns a
 * number. The verify button validates the number and starts a 60-second countdown through
 * SmsCodeManager, keyed by that number. The countdown callbacks update the button text, and its
 * start callback sends the code request. The next button validates the number and code, then
 * submitVerifyCode chooses between binding, a merge dialog or another code request based on
 * hasBoundMobile and boundMobile. Network replies go to handler classes in another package, which
 * reach private state through the static bridges at the bottom.
 */
package com.norbeza.zhoumo.ui.activity;

import android.support.annotation.Nullable;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.countdown.CountDown;
import app.countdown.CountDownListener;
import app.countdown.SmsCodeManager;
import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;
import app.ui.listeners.MobileBindClearListener;
import app.ui.listeners.MobileBindConfirmListener;
import app.ui.listeners.MobileBindResponseHandler;
import app.ui.listeners.MobileBindResultHandler;
import app.ui.listeners.MobileMergeResultHandler;
import app.user.UserSession;
import app.user.LoginInfoStore;
import app.util.DeviceIdUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewHelper;

public class MobileBindActivity extends BaseActionBarActivity implements View.OnClickListener, CountDownListener {
    public static final String EXTRA_USER = "extra_user";
    /**
     * These are the values sent as send_verify_code: the merge path uses 1 and the plain bind path
     * uses 0.
     */
    public static final int ACTION_FETCH_CODE = 0;
    public static final int ACTION_MERGE_CODE = 1;

    public EditText verifyEdit;
    public TextView verifyButton;
    public Button nextButton;
    public EditText mobileEdit;

    public ProgressDialog progressDialog;
    /**
     * Sent as the mobile of user.merge. A non-empty value makes submitVerifyCode show the merge
     * dialog instead of binding directly.
     */
    public String boundMobile = null;//已绑定的手机号
    public String parentId = null;

    public boolean hasBoundMobile = false;//是否已经绑定过一次手机号码
    /**
     * The trimmed number from the last button press. Countdown callbacks ignore any key that
     * differs from it, so ticks for another number never touch the button.
     */
    public String pendingMobile;
    @Nullable
    public User user;
    public CountDown countdownTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_bind);

        verifyEdit = (EditText) findViewById(R.id.verify_edit);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        nextButton = (Button) findViewById(R.id.next_button);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);

        // Read only when the extra is present; otherwise user stays null, as its annotation
        // allows.
        if (getIntent().getSerializableExtra(EXTRA_USER) != null) {
            user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        }

        initActionBar();

        ViewHelper.setActivityClickListenerOnViews(this, this, verifyButton, nextButton);
    }

    public void initActionBar() {
        setActionBarTitle(R.string.bind_mobile_title);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes lifecycle events on to the countdown. The countdown exists only once
        // startCountdown has run, hence the null checks here and in onStart and onStop.
        if (countdownTask != null) {
            countdownTask.onDestroy(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (countdownTask != null) countdownTask.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (countdownTask != null) countdownTask.onStop();
    }

    private void startCountdown() {
        verifyButton.setEnabled(false);

        // Registers 60 000 ms in total at 1 000 ms steps under the phone number, so the listener
        // gets about 60 ticks. The button is disabled first and is re-enabled only by onCancel or
        // onFinish.
        countdownTask = SmsCodeManager.Companion.getInstance().register(pendingMobile, this, 60 * 1000L, 1000L).reenterPage();
    }

    private void bindMobile(String mobile, String checkcode) {
        ApiRequest request = new ApiRequest("user.mobileBind", true);
        request.putParam("mobile", mobile);
        request.putParam("checkcode", checkcode);
        // The result handler is built with the same number that was sent in the request.
        UpdateCheckTask task = new UpdateCheckTask(new MobileBindResultHandler(this, mobile));
        task.execute(request);
    }

    private void showMergeDialog(String code) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.need_merge_tip));
        // Confirming hands the typed code to MobileBindConfirmListener; the negative button goes
        // to MobileBindClearListener to choose another number.
        builder.setPositiveButton(getString(R.string.merge_exist), new MobileBindConfirmListener(this, code));
        builder.setNegativeButton(getString(R.string.change_mobile), new MobileBindClearListener(this));
        builder.show();
    }

    private void sendCodeForMerge() {
        requestVerifyCode(ACTION_MERGE_CODE);
    }

    private void sendCodeForBind() {
        requestVerifyCode(ACTION_FETCH_CODE);
    }

    private void mergeAccount(String code) {
        ApiRequest request = new ApiRequest("user.merge", true);
        request.setMethod("POST");
        // Sends boundMobile and parentId from the fields rather than the typed number, along with
        // the device UUID and a fixed platform name.
        request.putParam("mobile", boundMobile);
        request.putParam("parentId", parentId);
        request.putParam("checkcode", code);
        request.putParam("phone_type", "android");
        request.putParam("phone_uuid", DeviceIdUtils.getDeviceUuid(ZhoumoApp.getInstance()));
        UpdateCheckTask task = new UpdateCheckTask(new MobileMergeResultHandler(this));
        task.execute(request);
    }

    private void requestVerifyCode(final int type) {
        // A new non-cancelable spinner replaces the field on each call, so the latest dialog is
        // the one getProgressDialog hands to the reply handler.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.verify_code_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Reads both fields untrimmed, unlike onClick, and passes the number, code and type to the
        // handler so it can continue the flow for that action.
        final String mobile = mobileEdit.getText().toString();
        final String checkcode = verifyEdit.getText().toString();
        ApiRequest request = new ApiRequest("user.third_account_mobile_bind_code", false);
        request.putParam("mobile", mobile);
        request.putParam("send_verify_code", type);
        UpdateCheckTask task = new UpdateCheckTask(new MobileBindResponseHandler(this, type, mobile, checkcode));
        task.execute(request);
    }

    private void reportBindEvent(String mobile) {
        User user = UserSession.getInstance().currentUser;
        // Saves login info only for accounts of type "self", using the user id as a string, the
        // new mobile and the session's last password.
        if (user != null && "self".equals(user.getType())) {
            LoginInfoStore.saveLoginInfo(this, 3, user.getId() + "", mobile, UserSession.lastPasswd, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verify_button) {
            // Both buttons validate the same way: empty check first, then format, stopping at the
            // first failed check with a toast.
            pendingMobile = mobileEdit.getText().toString().trim();
            if (pendingMobile.length() == 0) {
                showToast(getString(R.string.toast_phone_not_empty));
                return;
            }

            if (!StringUtils.isPhoneNumber(pendingMobile)) {
                showToast(getString(R.string.toast_phone_error));
                return;
            }

            // No request is sent here; onStart(String) sends it once the countdown starts for this
            // number.
            startCountdown();
        } else if (id == R.id.next_button) {
            pendingMobile = mobileEdit.getText().toString().trim();
            if (pendingMobile.length() == 0) {
                showToast(getString(R.string.toast_phone_not_empty));
                return;
            }

            if (!StringUtils.isPhoneNumber(pendingMobile)) {
                showToast(getString(R.string.toast_phone_error));
                return;
            }

            String verifyCode = verifyEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast(MobileBindActivity.this, getString(R.string.toast_sms_code_not_empty));
                return;
            }

            submitVerifyCode(pendingMobile, verifyCode);
        }
    }

    private void submitVerifyCode(String mobile, String code) {
        // There are three outcomes. If a number was bound before and boundMobile is empty, bind
        // now; if boundMobile is non-empty, ask about merging; if no number was ever bound,
        // request a code with type 0.
        if (hasBoundMobile) {
            if (TextUtils.isEmpty(boundMobile)) {
                bindMobile(mobile, code);
            } else {
                showMergeDialog(code);
            }
        } else {
            sendCodeForBind();
        }
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorDialog(int titleRes, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setTitle with an id that can't be resolved throws, so the inner catch falls back to
            // the generic error title. The outer catch stops any failure to build or show the
            // dialog from escaping.
            try {
                builder.setTitle(titleRes);
            } catch (Exception e) {
                builder.setTitle(getString(R.string.make_error));
            }
            builder.setMessage(message);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(String key) {
        // Every callback filters on the key, which is the number the countdown was registered
        // under.
        if (!key.equals(pendingMobile)) {
            return;
        }

        sendCodeForMerge();
    }

    @Override
    public void onCancel(String key) {
        if (!key.equals(pendingMobile)) {
            return;
        }

        if (null == verifyButton) {
            return;
        }

        verifyButton.setText(getString(R.string.send_mobile_verify_code_text));
        verifyButton.setEnabled(true);
    }

    @Override
    public void onFinish(String key) {
        if (!key.equals(pendingMobile)) {
            return;
        }

        if (null == verifyButton) {
            return;
        }

        verifyButton.setText(getString(R.string.send_mobile_verify_code_text));
        verifyButton.setEnabled(true);
    }

    @Override
    public void onTick(String key, long leftTime) {
        if (!key.equals(pendingMobile)) {
            return;
        }

        if (null == verifyButton) {
            return;
        }

        // The cast applies before the division, so a leftTime of 59 000 becomes 59000 / 1000 = 59
        // seconds in the resend text.
        verifyButton.setText(String.format(getString(R.string.resend_d), (int) leftTime / 1000));
    }

    /**
     * These static bridges let the handler classes, which live in another package, reach this
     * activity's private methods and read or set its fields.
     */
    public static void reportBindEventOf(MobileBindActivity activity, String mobile) {
        activity.reportBindEvent(mobile);
    }

    public static ProgressDialog setProgressDialog(MobileBindActivity activity, ProgressDialog progerssDialog) {
        activity.progressDialog = progerssDialog;
        return progerssDialog;
    }

    public static void bindMobileOf(MobileBindActivity activity, String mobile, String checkcode) {
        activity.bindMobile(mobile, checkcode);
    }

    public static CountDown getCountdownTask(MobileBindActivity activity) {
        return activity.countdownTask;
    }

    public static void mergeAccountOf(MobileBindActivity activity, String code) {
        activity.mergeAccount(code);
    }

    public static void showMergeDialogOf(MobileBindActivity activity, String code) {
        activity.showMergeDialog(code);
    }

    public static ProgressDialog getProgressDialog(MobileBindActivity activity) {
        return activity.progressDialog;
    }
}
