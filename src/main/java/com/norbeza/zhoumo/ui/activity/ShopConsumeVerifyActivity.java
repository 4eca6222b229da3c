/*
 * Lets a shop type a consumption verification code, sends it to ShopApi.verifyOrder and passes the
 * result to ShopConsumeVerifyHandler, with static wrappers exposing the error dialog and order
 * opening to outside listener classes. The verify button is enabled only while the code field is
 * non-empty, and is disabled again as each request is sent. The action bar opens a
 * verification-history web page, and the QR-code link replaces this screen with
 * ShopVerifyActivity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiConfig;
import app.util.ViewHelper;
import app.config.InAppRouter;
import app.order.api.ShopApi;
import app.common.util.AnalyticsTracker;
import app.ui.listeners.ShopConsumeVerifyHandler;

import java.util.HashMap;

public class ShopConsumeVerifyActivity extends BaseActionBarActivity
        implements View.OnClickListener, TextWatcher {

    public EditText verifyCodeEdit;
    public TextView verifyButton;
    public TextView useQrcodeView;

    // 供外部监听器类调用
    public static void showVerifyError(ShopConsumeVerifyActivity activity, String content) {
        activity.showVerifyErrorDialog(content);
    }

    public static void openVerifyOrder(ShopConsumeVerifyActivity activity, String verifyCode, String orderUuid) {
        activity.openVerifyOrder(verifyCode, orderUuid);
    }

    /**
     * The dialog_verify_error root is cast to TextView, so that layout's root must be one. The
     * confirm button has no listener and just closes.
     */
    private void showVerifyErrorDialog(String content) {
        CustomDialog customDialog = new CustomDialog();
        View view = getLayoutInflater().inflate(R.layout.dialog_verify_error, null);
        ((TextView)view).setText(content);
        customDialog.setCustomView(view);
        customDialog.setPositiveButton(getString(R.string.confirm), null);
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * The map goes under "params" as a Serializable extra, with route "orderVerify", the code and
     * the order uuid. finish() keeps Back from returning to the entry screen.
     */
    private void openVerifyOrder(String verifyCode, String orderUuid) {
        Intent intent = new Intent(this, ZMReactActivity.class);
        HashMap<String,String> data = new HashMap<>();
        data.put("path","orderVerify");
        data.put("verify_code",verifyCode);
        data.put("order",orderUuid);
        intent.putExtra("params",data);
        startActivity(intent);
        finish();
    }

    //--------------------------------------
    // TextWatcher 接口
    //--------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // unused
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is true only for null or zero length, so a code of spaces still
        // enables the button.
        if (TextUtils.isEmpty(s)) {
            verifyButton.setEnabled(false);
            verifyButton.setBackgroundResource(R.color.main_red_alpha);
        } else {
            verifyButton.setEnabled(true);
            verifyButton.setBackgroundResource(R.color.main_red);
        }
    }

    //--------------------------------------
    // 点击事件
    //--------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // Disabled on tap so a request is not sent twice. Only a later text change in
                // afterTextChanged enables it again.
                verifyButton.setEnabled(false);
                verifyButton.setBackgroundResource(R.color.main_red_alpha);
                String verifyNumber = verifyCodeEdit.getText().toString();
                //统计核验按钮
                final int HASH_CAPACITY = 1;
                HashMap<String, String> eventParams = new HashMap<>(HASH_CAPACITY);
                eventParams.put("verifynumber", verifyNumber);
                AnalyticsTracker.trackEvent("shop.verify.clicked", eventParams);

                ShopApi.verifyOrder(verifyNumber, new ShopConsumeVerifyHandler(this, verifyNumber));
                break;
            case R.id.use_qrcode:
                // Swaps to the QR-code screen and finishes this one.
                startActivity(new Intent(this, ShopVerifyActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_consume_verify);

        verifyCodeEdit = (EditText) findViewById(R.id.edit_consume_verify_code);
        verifyButton = (TextView) findViewById(R.id.btn_verify);
        useQrcodeView = (TextView) findViewById(R.id.use_qrcode);
        setActionBarTitle(R.string.edit_code_verify);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        verifyCodeEdit.addTextChangedListener(this);
        // Both views route their clicks to onClick.
        ViewHelper.setActivityClickListenerOnViews(this, this, new View[]{verifyButton});
        ViewHelper.setActivityClickListenerOnViews(this, this, new View[]{useQrcodeView});
    }

    //--------------------------------------
    // ActionBar
    //--------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_one_text, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_text1) {
            try {
                AnalyticsTracker.trackEvent("shop.verify.history.clicked", null);
                // The history URL gets the session appended by InAppRouter before it is opened in
                // WebViewActivity as a shop page.
                Uri uri = Uri.parse(ApiConfig.VERIFY_HISTORY_URL);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("uri", InAppRouter.appendSession(this, uri));
                intent.putExtra("extra_title", getString(R.string.verify_history));
                intent.putExtra("is_shop", true);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure building or starting the intent is only logged; the item still
                // counts as handled.
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The single menu item is always shown with the history title.
        MenuItem menuItem = menu.findItem(R.id.menu_text1);
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setTitle(R.string.verify_history);
        }

        return true;
    }
}
