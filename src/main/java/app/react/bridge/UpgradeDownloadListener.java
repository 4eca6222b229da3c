/*
 * Receives download callbacks for an upgrade bundle and drives the upgrade dialog from them.
 * onComplete verifies the downloaded file, then either patches the installed bundle in place or
 * copies the file over it, and dismisses the dialog. onProgress forwards at most one percent value
 * per second to the dialog through ProgressUpdater on the dialog's handler. onError deletes the
 * target file, shows DownloadFailedNotifier on the UI thread and dismisses the dialog.
 * lastProgressTime is the only mutable state, carried between successive onProgress calls.
 */
package app.react.bridge;

import android.widget.Toast;

import app.react.upgrade.model.UpgradeInfo;
import app.util.FileDownloader;
import app.util.StorageUtils;

import com.norbeza.zhoumo.react.ZMReactUpgradeDialog;
import com.norbeza.zhoumo.util.ReactUtils;

import java.io.File;

/**
 * 下载更新包的回调
 */
public class UpgradeDownloadListener implements FileDownloader.DownloadListener {

    public final ZMReactUpgradeDialog dialog;
    public final File file;

    /**
     * Wall-clock time in milliseconds of the last forwarded progress update; starting at 0 lets
     * the first call through.
     */
    public long lastProgressTime;

    public UpgradeDownloadListener(ZMReactUpgradeDialog dialog, File file) {
        this.dialog = dialog;
        this.file = file;
        lastProgressTime = 0;
    }

    @Override
    public void onComplete(File file) {
        // If this first check fails, only a Toast is shown and no bundle file is touched; the
        // dialog is dismissed on every path.
        if (StorageUtils.isChecksumMatch(dialog.bundlePath, file)) {
            UpgradeInfo info = dialog.downloadInfo;
            // update type 1 is applied as a binary patch; the current bundle is backed up and restored if the result fails the checksum
            if (info.updateType == 1) {
                // The backup goes to a fixed name under BACKUP_DIR, so a failed patch can be
                // undone by copying it back.
                StorageUtils.copyFile(new File(ReactUtils.BUNDLE_PATH), new File(ReactUtils.BACKUP_DIR + "index.android.bundle"));
                ReactUtils.bsPatchUpdate(ReactUtils.BUNDLE_PATH, ReactUtils.BUNDLE_PATH, ReactUtils.PATCH_PATH);
                if (!StorageUtils.isChecksumMatch(info.bundleMd5, new File(ReactUtils.BUNDLE_PATH))) {
                    StorageUtils.copyFile(new File(ReactUtils.BACKUP_DIR + "index.android.bundle"), new File(ReactUtils.BUNDLE_PATH));
                }
            } else {
                // The file is copied over the bundle only when it matches bundleMd5; otherwise
                // nothing changes and the dialog still closes without a message.
                if (StorageUtils.isChecksumMatch(info.bundleMd5, file)) {
                    StorageUtils.copyFile(file, new File(ReactUtils.BUNDLE_PATH));
                }
            }
        } else {
            Toast.makeText(dialog.getContext(), "检测到下载更新文件与服务器文件不匹配，小末建议您清除数据，检测网络是否被劫持！", Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }

    @Override
    public void onProgress(int percent) {
        // Example: after a forward at time T, calls at T+400 and T+999 are dropped and a call at
        // T+1000 is forwarded, so the dropped percents are never shown.
        if (System.currentTimeMillis() - lastProgressTime < 1000L) {
            return;
        }

        lastProgressTime = System.currentTimeMillis();
        dialog.handler.post(new ProgressUpdater(this, percent));
    }

    @Override
    public void onError(int connectionError, String cause) {
        file.delete();
        dialog.getActivity().runOnUiThread(new DownloadFailedNotifier(this, cause));
        dialog.dismiss();
    }
}
