/*
 * Builds an ongoing download notification with progress out of 100 and posts it under
 * UpgradeUtil.requestCode, so each run replaces the last.
 */
package app.dialog

import android.app.Notification
import app.util.UpgradeUtil

/**
 * 进度通知
 */
class ProgressNotifyTask(private val callback: DownloadCallback,
                         private val progress: Int) : Runnable {

    override fun run() {
        val notification = Notification.Builder(callback.owner.dialog.hostContext())
        notification.setContentTitle("周末去哪儿正在更新")
        notification.setProgress(100, progress, false)
        notification.setSmallIcon(android.R.drawable.stat_sys_download)
        notification.setOngoing(true)
        callback.notifier.notify(UpgradeUtil.requestCode, notification.notification)
    }
}
