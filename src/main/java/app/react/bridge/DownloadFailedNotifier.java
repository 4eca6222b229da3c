/*
 * Runnable that shows a long Toast on the dialog's activity, joining a fixed download-failure
 * prefix with the given message; UpgradeDownloadListener posts it through runOnUiThread.
 */
package app.react.bridge;

import android.widget.Toast;

public class DownloadFailedNotifier implements Runnable {

    public final UpgradeDownloadListener owner;
    public final String message;

    public DownloadFailedNotifier(UpgradeDownloadListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.dialog.getActivity(), "下载更新文件失败! " + message, Toast.LENGTH_LONG).show();
    }
}
