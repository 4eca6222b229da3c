/*
 * Collects the reason for taking an activity offline. The Act passed under EXTRA_ACT must be
 * present, or the screen shows a toast and closes; its title fills the tips line. Cancel logs an
 * analytics event and closes. Confirm needs a non-blank trimmed reason, then disables both
 * buttons, logs the event and calls ShopApi.goOffline with the act's inputActivityId and an
 * ActDownResultHandler bound to this screen. showReasonError shows the same error dialog on a
 * given instance.
 */
package com.norbeza.zhoumo.ui.activity;

import android.support.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.util.ToastUtils;
import app.ui.listeners.ActDownResultHandler;
import app.common.util.AnalyticsTracker;
import app.order.api.ShopApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写活动关闭的理由
 */
public class ActDownActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the serializable Act.
     */
    public static final String EXTRA_ACT = "act";

    public TextView tipsView;
    public EditText reasonEdit;
    public View cancelButton;
    public View confirmButton;
    @Nullable
    public Act mAct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_down);

        tipsView = (TextView) findViewById(R.id.tv_act_down_tips);
        reasonEdit = (EditText) findViewById(R.id.edit_act_down_reason);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        setActionBarTitle(R.string.reason_down);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent transit = getIntent();
        if (transit != null) {
            mAct = (Act) transit.getSerializableExtra(EXTRA_ACT);
        }
        if (mAct == null) {
            // The early return keeps the tips line from being formatted with a null act.
            ToastUtils.showToast(getApplication(), "未能获取活动信息，请退出重试！");
            finish();
            return;
        }
        tipsView.setText(getString(R.string.format_down_tips, mAct.title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (mAct != null) {
                    Map<String, String> args = new HashMap<>(1);
                    args.put("id", "" + mAct.id);
                    AnalyticsTracker.trackEvent("actoffline.cancel.click", args);
                }
                finish();
                break;
            case R.id.btn_confirm:
                // Trimming makes a reason of only whitespace count as empty, so it is refused by
                // the dialog below.
                String reason = reasonEdit.getText().toString().trim();

                if (TextUtils.isEmpty(reason)) {
                    showErrorDialog("请输入下线理由！");
                    return;
                }
                if (mAct == null) {
                    return;
                }
                // Disabling both buttons before the request keeps a second tap from sending
                // goOffline twice or closing mid-request.
                cancelButton.setEnabled(false);
                confirmButton.setEnabled(false);

                Map<String, String> args = new HashMap<>(1);
                args.put("id", "" + mAct.id);
                AnalyticsTracker.trackEvent("actoffline.confirm.click", args);
                // Analytics use mAct.id, while the offline request uses mAct.inputActivityId.
                ShopApi.goOffline(mAct.inputActivityId, reason, new ActDownResultHandler(this));

                break;
        }
    }

    /**
     * The root of dialog_verify_error is cast to TextView, so that layout's root must be a
     * TextView. The confirm button is given a null listener.
     */
    private void showErrorDialog(String msg) {
        CustomDialog dialog = new CustomDialog();
        View view = getLayoutInflater().inflate(R.layout.dialog_verify_error, null);
        ((TextView) view).setText(msg);
        dialog.setCustomView(view);
        dialog.setPositiveButton(getString(R.string.confirm), null);
        dialog.show(getSupportFragmentManager());
    }

    public static void showReasonError(ActDownActivity activity, String msg) {
        activity.showErrorDialog(msg);
    }
}
