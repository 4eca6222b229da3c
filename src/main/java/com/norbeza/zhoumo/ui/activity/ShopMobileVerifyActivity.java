/*
 * Lets the user request an SMS code and submit it. The send button disables itself and calls
 * ShopApi.getVerifyCode; confirm checks that the trimmed code is not empty, disables itself and
 * calls ShopApi.verifyShop. Both replies go to handler objects that receive this activity and
 * reach back through its public fields. The resend countdown lives in mHandler and the secondsLeft
 * field, driven by MSG_COUNTDOWN messages, and onDestroy drops any pending tick.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.order.api.ShopApi;
import app.ui.listeners.ShopMobileSendCodeHandler;
import app.ui.listeners.ShopMobileVerifySecurityHandler;
import app.user.UserSession;

/**
 * Security check by SMS before the shop's settlement data is edited: GET /shopauthen/verifycode
 * sends a code to the shop's mobile, POST /shopauthen/verify checks it. RESULT_OK on success.
 */
public class ShopMobileVerifyActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final int MSG_COUNTDOWN = 17;
    public static final int COUNTDOWN_SECONDS = 60;

    public TextView sendCodeButton;
    public TextView confirmButton;
    public EditText codeEdit;
    public int secondsLeft;

    /**
     * Message 17 starts the countdown of the send button; it ticks once a second and enables the
     * button again at 0.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_COUNTDOWN || isFinishing()) {
                return;
            }
            // A message with arg1 0 starts a fresh run from 60. Each tick reposts itself with arg1
            // 1, so only the first message of a run resets the count.
            if (msg.arg1 == 0) {
                secondsLeft = COUNTDOWN_SECONDS;
            }
            if (secondsLeft <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.send_mobile_verify_code_text);
                return;
            }
            // The post-decrement shows the current value and then lowers it. The first tick shows
            // 60 and the sixtieth shows 1, leaving 0; the tick one second later takes the branch
            // above and enables the button again.
            sendCodeButton.setText(getString(R.string.resend_d, secondsLeft--));
            sendMessageDelayed(obtainMessage(MSG_COUNTDOWN, 1, 0), 1000);
        }
    };

    public static void showErrorFor(ShopMobileVerifyActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mobile_verify);
        setActionBarTitle(R.string.shop_mobile_verify);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView mobileText = (TextView) findViewById(R.id.tv_mobile);
        codeEdit = (EditText) findViewById(R.id.et_verify_code);
        sendCodeButton = (TextView) findViewById(R.id.bt_verify);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        if (UserSession.getInstance().currentUser != null) {
            mobileText.setText(UserSession.getInstance().currentUser.getMobile());
        }
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            // The button is disabled before the request so repeated taps cannot send several
            // codes. The countdown enables it again when it reaches 0.
            sendCodeButton.setEnabled(false);
            ShopApi.getVerifyCode(new ShopMobileSendCodeHandler(this));
        } else if (v == confirmButton) {
            String code = codeEdit.getText().toString().trim();
            // An empty or whitespace-only code stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, R.string.toast_sms_code_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            confirmButton.setEnabled(false);
            ShopApi.verifyShop(code, new ShopMobileVerifySecurityHandler(this));
        }
    }

    @Override
    public void onDestroy() {
        // Without this, pending ticks would keep running after the screen is gone and would touch
        // its views.
        mHandler.removeMessages(MSG_COUNTDOWN);
        super.onDestroy();
    }
}
