/*
 * Shows a confirm dialog for a bundle update and turns it into a progress view once the user
 * agrees. onCreateDialog reads the UpgradeInfo from the arguments and builds the text and bar.
 * onStart takes over the positive button, whose click starts startDownload. That method picks the
 * target file and expected MD5 by update type. It then runs a FileDownloader on a new thread
 * through DialogTaskRunner, with UpgradeDownloadListener attached to the same dialog.
 */
package com.norbeza.zhoumo.react;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbeza.lib.ui.DialogFragmentExt;
import com.norbeza.zhoumo.util.ReactUtils;

import java.io.File;

import app.react.bridge.DialogTaskRunner;
import app.react.bridge.UpgradeDownloadListener;
import app.react.upgrade.model.UpgradeInfo;
import app.util.FileDownloader;

/**
 * Asks whether to download the React Native bundle update (ReactUtils.handleUpdate, style 1), then
 * shows the download progress. UpgradeDownloadListener checks and installs the file and closes it.
 */
public class ZMReactUpgradeDialog extends DialogFragmentExt {

    /**
     * Set in onCreateDialog, so startDownload relies on the dialog having been created first.
     */
    public UpgradeInfo downloadInfo;
    /** The MD5 the downloaded file must match. */
    public String bundlePath;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public TextView progressText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold the UpgradeInfo under KEY_DOWNLOAD_INFO.
        downloadInfo = (UpgradeInfo) getArguments().getSerializable(ReactUtils.KEY_DOWNLOAD_INFO);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, for example 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // The horizontal style makes the bar determinate, and a max of 100 lets progress be set as
        // a percentage.
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressText = new TextView(getActivity());
        progressText.setText("发现新的页面版本，是否现在更新？");
        content.addView(progressText);
        content.addView(progressBar);
        return new AlertDialog.Builder(getActivity())
                .setTitle("页面更新")
                .setView(content)
                .setPositiveButton("更新", null)
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        // The button is only available once the dialog is shown, which super.onStart does. Setting
        // its listener directly replaces the builder's default click, which would dismiss the
        // dialog, so the dialog stays open to show progress.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Disabling the button keeps a second tap from starting a second download.
            v.setEnabled(false);
            startDownload();
        });
    }

    /** Full bundles (types 2 and 3) go to the download folder, patches to PATCH_PATH. */
    void startDownload() {
        File target;
        if (downloadInfo.updateType == 2 || downloadInfo.updateType == 3) {
            bundlePath = downloadInfo.bundleMd5;
            target = new File(ReactUtils.DOWNLOAD_DIR + ReactUtils.BUNDLE_FILE_NAME);
        } else {
            bundlePath = downloadInfo.patchMd5;
            target = new File(ReactUtils.PATCH_PATH);
        }
        // Creates the target's folders, since the download writes straight into that path.
        target.getParentFile().mkdirs();
        // Clears the question text so the same view now shows the percentage.
        progressText.setText("0%");
        FileDownloader downloader = new FileDownloader(downloadInfo.updateUrl, target);
        downloader.setListener(new UpgradeDownloadListener(this, target));
        // The download runs off the main thread.
        new Thread(new DialogTaskRunner(this, downloader)).start();
    }

    public void showSafely(FragmentManager manager) {
        // After onSaveInstanceState, a plain show would throw IllegalStateException, so in that
        // state the dialog is silently not shown.
        if (!manager.isStateSaved()) {
            show(manager, "ZMReactUpgradeDialog");
        }
    }
}
