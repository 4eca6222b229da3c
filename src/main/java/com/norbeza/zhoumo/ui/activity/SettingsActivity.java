/*
 * Settings screen: onCreate inflates the layout, binds views through ButterKnife and highlights
 * the version row when UpdateInfo reports a newer version. A single onClick handles the bound rows
 * by view id. Depending on the row, it opens another activity, opens the market page for rating,
 * shows an update dialog, or clears history on a background thread while a progress dialog blocks
 * the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.UpdateInfo;
import com.norbeza.zhoumo.ui.BaseActivity;

public class SettingsActivity extends BaseActivity {

    @InjectView(R.id.setting_update_version_info)
    TextView versionInfo;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));
        setContentView(R.layout.activity_user_settings);
        // Must follow setContentView, since injection looks up views in the inflated layout;
        // versionInfo stays null until this runs.
        ButterKnife.inject(this);

        // The row is restyled only when a newer version exists: white text on a red rounded
        // background, with the new version appended.
        if (UpdateInfo.hasNewVersion()) {
            UpdateInfo updateInfo = UpdateInfo.getInstance();
            versionInfo.setBackgroundResource(R.drawable.red_corners_bg);
            versionInfo.setTextColor(0xFFFFFFFF);
            versionInfo.setText("有新版本" + updateInfo.getVersion());
        }
    }

    @OnClick({R.id.title_source, R.id.setting_about_us,
            R.id.setting_evaluate_us, R.id.setting_feedback,
            R.id.setting_clear_search_history, R.id.layout_check_update,
            R.id.setting_receive_message})
    public void onClick(View view) {
        // The view's id selects the action; clicks reach this method directly via @OnClick or
        // through the forwarding listeners set by the injector.
        switch (view.getId()) {
            case R.id.setting_clear_search_history:
                // Made non-cancelable so the user waits until ClearHistoryTask or
                // ClearHistoryDoneRunnable dismisses it.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setIndeterminate(false);
                dialog.setCancelable(false);
                dialog.setMessage("清除中，请稍候......");
                dialog.show();

                // Clearing runs off the UI thread, and ClearHistoryTask posts back to dismiss
                // the dialog.
                new Thread(new ClearHistoryTask(this, dialog)).start();

                break;
            case R.id.layout_check_update:
                // Nothing happens when no newer version is known; otherwise the dialog lists the
                // version, size and update log, with download and later buttons.
                if (UpdateInfo.hasNewVersion()) {
                    final UpdateInfo info = UpdateInfo.getInstance();
                    String version = info.getVersion();
                    String size = info.getSize();
                    String content = info.getUpdateLog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("下载" + version);
                    builder.setMessage(String
                            .format("最新版本:%s\n新版本大小:%s\n\n更新内容:\n%s", version,
                                    size, content));
                    builder.setPositiveButton("下载",
                            new UpdateDownloadListener(this, info));
                    builder.setNegativeButton("稍后",
                            new UpdateLaterListener(this));
                    builder.show();
                }
                break;
            case R.id.title_source:
                // The source, feedback and about rows each just start their own activity.
                startActivity(new Intent(this, SourceActivity.class));
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_evaluate_us:
                // Opens the store's details page for this app's own package name through a market:
                // URI.
                Uri uri = Uri.parse("market://details?id="
                        + getApplicationInfo().packageName);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

}
