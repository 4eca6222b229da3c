/*
 * Builds the about screen and handles the logo, agreement and Weibo taps. onCreate sets the
 * version text and a one-row menu, and passes this activity to the long-press and menu listeners.
 * The static helpers take the activity as a parameter, so those listener classes can open the
 * debug rows, the server switch, the A/B dialog and the agreement request. clickCount only grows
 * by one for each logo tap.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.net.ApiConfig;
import app.startup.AppConfig;
import app.ui.listeners.AboutAbTestToggleListener;
import app.ui.listeners.AboutCustomHostList;
import app.ui.listeners.AboutEnvironmentSwitchListener;
import app.ui.listeners.AboutLongClickListener;
import app.ui.listeners.AboutMenuItemClickListener;
import app.ui.listeners.AboutUserAgreementResponseHandler;
import app.ui.listeners.WeiboShareClickListener;
import app.user.UserSession;
import app.util.AppUtil;

/**
 * About screen: version, feedback, user agreement and the official Weibo. Three taps on the logo
 * and a long press open the debug rows (log switch, fake location, API host, A/B values).
 */
public class AboutActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Array order is menu position; only index 0 is shown before the debug rows are opened.
     */
    static final String[] DEBUG_ROWS = {"意见反馈", "开关日志", "模拟位置", "用户协议", "切换服务器", "A/B 测试"};

    public int clickCount;
    public ListView menuList;
    public TextView debugText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle("关于我们");
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + AppUtil.getVersionName(this));
        View logo = findViewById(R.id.about_logo);
        logo.setOnClickListener(this);
        logo.setOnLongClickListener(new AboutLongClickListener(this));
        findViewById(R.id.about_agreement).setOnClickListener(this);
        findViewById(R.id.about_weibo).setOnClickListener(this);
        debugText = (TextView) findViewById(R.id.about_debug);
        menuList = (ListView) findViewById(R.id.about_list);
        // Only the first row until the debug rows are opened; positions match AboutMenuItemClickListener.
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{DEBUG_ROWS[0]}));
        menuList.setOnItemClickListener(new AboutMenuItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_logo) {
            clickCount++;
        } else if (id == R.id.about_agreement) {
            requestUserAgreement(this);
        } else if (id == R.id.about_weibo) {
            // Only the positive button acts, through WeiboShareClickListener; cancel just closes
            // the dialog.
            new AlertDialog.Builder(this).setMessage("关注周末玩官方微博？")
                    .setPositiveButton("好的", new WeiboShareClickListener(this))
                    .setNegativeButton("取消", null).show();
        }
    }

    public void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public static void requestUserAgreement(AboutActivity activity) {
        // The response handler receives the activity so it can act on the result on this screen.
        UserSession.getInstance().fetchAgreement(1, new AboutUserAgreementResponseHandler(activity));
    }

    public static void showDebugInfo(AboutActivity activity) {
        // Swapping in a new adapter with all six rows keeps the existing item click listener.
        activity.menuList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, DEBUG_ROWS));
        activity.debugText.setVisibility(View.VISIBLE);
        // Shows the current environment, base URL and the "channel" meta-data value from the
        // manifest.
        activity.debugText.setText("环境: " + ApiConfig.environment + "\n服务器: " + ApiConfig.BASE_URL
                + "\n渠道: " + AppUtil.getMetaData(activity.getApplication(), "channel"));
    }

    public static void showCustomHostDialog(AboutActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_host, null);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.env_group);
        // Preselects the current environment: dev and qa have their own buttons, and any other
        // value selects online.
        group.check(ApiConfig.environment == ApiConfig.Environment.dev ? R.id.dev
                : ApiConfig.environment == ApiConfig.Environment.qa ? R.id.qa : R.id.online);
        ListView hosts = (ListView) view.findViewById(R.id.host_list);
        hosts.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        hosts.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice,
                new AboutCustomHostList(activity, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE))));
        EditText hostEdit = (EditText) view.findViewById(R.id.custom_host);
        // The confirm listener gets the radio group, the typed host and the list, so it can read
        // the choice when tapped.
        view.findViewById(R.id.host_confirm).setOnClickListener(new AboutEnvironmentSwitchListener(activity, group, hostEdit, hosts));
        new AlertDialog.Builder(activity).setTitle("切换服务器").setView(view).setNegativeButton("关闭", null).show();
    }

    public static void showAbTestDialog(AboutActivity activity) {
        ListView list = new ListView(activity);
        // The first two rows show the current AppConfig values; the third is a fixed label.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{
                "orderStatus: " + AppConfig.orderStatus, "consultStatus: " + AppConfig.consultStatus, "rnOrderStatus → B"}));
        list.setOnItemClickListener(new AboutAbTestToggleListener(activity));
        new AlertDialog.Builder(activity).setTitle("A/B 测试").setView(list).setNegativeButton("关闭", null).show();
    }
}
