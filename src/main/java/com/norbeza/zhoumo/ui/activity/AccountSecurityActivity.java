/*
 * Account and security screen for the logged-in user. It closes at once when UserSession reports
 * no login. Otherwise it shows the bound mobile number masked, or a not-bound label, and opens
 * MobileChangeActivity or UnsubscribeActivity on tap. It listens for the
 * "NOTIFICATION_NAME_BIND_MOBILE" bus event and redraws the mobile line from UserSession's current
 * user whenever it arrives, so a number bound elsewhere shows here without reopening; onDestroy
 * unsubscribes.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.user.UserSession;

/**
 * 账号与安全信息页面
 */
public class AccountSecurityActivity extends BaseActionBarActivity
        implements View.OnClickListener, EventListener {

    public TextView bindMobileDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The finish happens before the layout, views or bus subscription are set up.
        if (!isLoggedIn()) { // 未登录则关闭
            finish();
            return;
        }
        setContentView(R.layout.activity_security);
        initViews();
        setupActionBar();
        initData();
        registerNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe("NOTIFICATION_NAME_BIND_MOBILE", this);
    }

    private void registerNotifications() {
        EventBus.getInstance().subscribe("NOTIFICATION_NAME_BIND_MOBILE", this);
    }

    private void initViews() {
        bindMobileDetail = (TextView) findViewById(R.id.tv_security_bind_mobile_detail);
        View unregisterLayout = findViewById(R.id.layout_security_unregister);
        unregisterLayout.setOnClickListener(this);
        View bindMobileLayout = findViewById(R.id.layout_security_bind_mobile);
        bindMobileLayout.setOnClickListener(this);
    }

    private boolean isLoggedIn() {
        boolean ret = false;
        if (UserSession.getInstance().isLoggedIn()) {
            ret = true;
        }

        return ret;
    }

    private void setupActionBar() {
        setActionBarTitle(R.string.account_security);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void openMobileChange() {
        startActivity(new Intent(AccountSecurityActivity.this, MobileChangeActivity.class));
    }

    private void openUnsubscribe() {
        startActivity(new Intent(AccountSecurityActivity.this, UnsubscribeActivity.class));
    }

    private void showNotBound() {
        bindMobileDetail.setText(R.string.bind_no);
    }

    private void initData() {
        // With no current user, the mobile line keeps whatever text the layout gives it.
        User user = UserSession.getInstance().currentUser;
        if (user == null) {
            return;
        }
        String mobile = user.getMobile();
        if (TextUtils.isEmpty(mobile)) {

            showNotBound();
        } else {
            showMaskedMobile(mobile);
        }
    }

    private void showMaskedMobile(String mobile) {
        // Keeps the first three characters and everything from index 7, masking indices 3 to 6,
        // e.g. "13812345678" becomes "138****5678"; the number must be at least seven characters
        // long.
        String replace = mobile.substring(0, 3) + "****" + mobile.substring(7);
        bindMobileDetail.setText(replace);
    }

    @Override
    public void onEvent(BusEvent busEvent) {
        if ("NOTIFICATION_NAME_BIND_MOBILE".equals(busEvent.name)) {
            User user = UserSession.getInstance().currentUser;
            // Starts as empty so that a missing user shows the not-bound label.
            String mobile = "";
            if (user != null) {
                mobile = user.getMobile();
            }

            if (TextUtils.isEmpty(mobile)) {
                showNotBound();
            } else {
                showMaskedMobile(mobile);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_security_bind_mobile:
                openMobileChange();
                break;
            case R.id.layout_security_unregister:
                openUnsubscribe();
                break;
        }
    }
}
