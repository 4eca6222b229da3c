package com.norbeza.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogCloseListener;
import app.dialog.UpgradeConfirmListener;
import app.event.BusEvent;
import app.event.EventBus;
import app.util.UpgradeUtil;

/**
 * Offers a new app version: "update" downloads the apk (UpgradeConfirmListener), "later" closes
 * the dialog and posts the cancel event that fits the error code that asked for the upgrade.
 */
public class UpgradeDialog extends DialogFragmentExt {
    public static final String TAG = "UpgradeDialog";
    private String message;
    private String title;
    private String apkUrl;
    private String errorCode;
    private Context host;

    public UpgradeDialog() {
    }

    public UpgradeDialog(String message, String title, String apkUrl, String errorCode) {
        this.message = message;
        this.title = title;
        this.apkUrl = apkUrl;
        this.errorCode = errorCode;
        // Kept in the arguments too, as a dialog restored by the system is built with the empty
        // constructor.
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("title", title);
        args.putString("apk_url", apkUrl);
        args.putString("error_code", errorCode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString("message");
            title = getArguments().getString("title");
            apkUrl = getArguments().getString("apk_url");
            errorCode = getArguments().getString("error_code");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = context;
    }

    /** The screen that showed the dialog; the download reports through it after the dialog closes. */
    public Context hostContext() {
        return host;
    }

    /** A view of that screen, to post the download's progress to the main thread. */
    public View rootView() {
        return ((Activity) host).getWindow().getDecorView();
    }

    public String apkUrl() {
        return apkUrl;
    }

    public String errorCode() {
        return errorCode;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void closeDialog() {
        BusEvent event = new BusEvent();
        if ("10000".equals(errorCode)) {
            event.name = UpgradeUtil.forceCancelEvent;
        } else if ("VERSION_UPGRADE".equals(errorCode)) {
            event.name = UpgradeUtil.shopForceCancelEvent;
        } else {
            event.name = UpgradeUtil.cancelEvent;
        }
        EventBus.getInstance().post(event);
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView titleView = new TextView(context);
        titleView.setText(title == null ? "发现新版本" : title);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        Button confirm = new Button(context);
        confirm.setText("立即更新");
        confirm.setOnClickListener(new UpgradeConfirmListener(this));
        root.addView(confirm);
        Button later = new Button(context);
        later.setText("以后再说");
        later.setOnClickListener(new DialogCloseListener(this));
        root.addView(later);
        return root;
    }
}
