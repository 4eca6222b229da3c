/*
 * Runs once the download finishes. It replaces the progress notification, using the same
 * UpgradeUtil.requestCode id, with a dismissible one whose tap opens the downloaded file as an
 * Android package. It then also starts that install view directly from the dialog's host context.
 */
package app.dialog

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import app.util.UpgradeUtil

/**
 * 下载完成后的通知
 */
class InstallNotifyTask(private val callback: DownloadCallback) : Runnable {

    override fun run() {
        val data = Uri.fromFile(callback.downloadFile)
        val install = Intent(Intent.ACTION_VIEW)
        install.setDataAndType(data, "application/vnd.android.package-archive")
        val pending = PendingIntent.getActivity(
                callback.owner.dialog.hostContext(), 0, install, 0)
        val notification = Notification.Builder(callback.owner.dialog.hostContext())
        notification.setContentTitle("周末去哪儿更新下载完成")
        notification.setContentText("点击安装")
        notification.setSmallIcon(android.R.drawable.stat_sys_download_done)
        notification.setOngoing(false)
        notification.setContentIntent(pending)
        callback.notifier.notify(UpgradeUtil.requestCode, notification.notification)
        // Starting an activity from a context that may not be an activity needs a new task.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val context = callback.owner.dialog.hostContext()
        // A null host context skips the direct launch.
        context?.startActivity(install)
    }

}
