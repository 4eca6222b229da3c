package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import app.order.api.HomeApi;
import app.order.api.MiscApi;
import app.startup.AppConfig;
import app.ui.listeners.ShopCallPhoneClickListener;
import app.ui.listeners.ShopIntroduceNextClickListener;
import app.ui.listeners.ShopMenuItemClickListener;

/**
 * 成为商户: what a merchant gets, then "next" (login, mobile, agreements, first shop profile).
 */
public class ShopIntroduceActivity extends BaseActionBarActivity {

    public HomeApi presenter = new MiscApi();

    public static HomeApi getPresenter(ShopIntroduceActivity activity) {
        return activity.presenter;
    }

    /**
     * The two agreements a merchant signs (types 2 and 3), each starting unsigned.
     */
    public List<AgreementStatus> createAgreementStatuses() {
        List<AgreementStatus> list = new ArrayList<>();
        for (int i = 2; i < 4; i++) {
            list.add(new AgreementStatus(0, i));
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_introduce);
        setActionBarTitle(R.string.become_shop);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.btn_next).setOnClickListener(new ShopIntroduceNextClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_view1, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_actionview1);
        if (item != null) {
            item.setVisible(true);
            item.setTitle(R.string.contact_service);
            View actionView = item.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(new ShopMenuItemClickListener(this, item));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_actionview1) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.setMessage(AppConfig.contact.mServiceMessage);
            customDialog.setPositiveButton("呼叫", new ShopCallPhoneClickListener(this));
            customDialog.setNegativeButton("取消", null);
            customDialog.show(getSupportFragmentManager());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
