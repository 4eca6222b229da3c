/*
 * Receives download events from FileDownloader and turns them into notification work posted
 * through the dialog's root view. Progress is throttled, and an error removes the notification.
 */
package app.dialog

import android.app.NotificationManager
import app.util.FileDownloader
import app.util.UpgradeUtil
import java.io.File

/**
 * 下载回调
 */
class DownloadCallback(val owner: UpgradeConfirmListener,
                       val notifier: NotificationManager,
                       val downloadFile: File) : FileDownloader.DownloadListener {
    var lastUpdateTime: Long = 0


    override fun onProgress(progress: Int) {
        // Posts at most one progress update per second. For example, reports at 1000 ms and 1400
        // ms after the last post give only the first. Completion is always posted.
        if (System.currentTimeMillis() - lastUpdateTime < 1000) {
            return
        }
        lastUpdateTime = System.currentTimeMillis()
        owner.dialog.rootView().post(ProgressNotifyTask(this, progress))
    }

    override fun onComplete(file: File) {
        owner.dialog.rootView().post(InstallNotifyTask(this))
    }

    override fun onError(code: Int, msg: String) {
        // Cancels the notification id shared by the progress and install tasks.
        notifier.cancel(UpgradeUtil.requestCode)
    }
}
