/*
 * Handles the confirm button. It starts the APK download on a new thread, with a DownloadCallback
 * driving the notifications. It then posts an EventBus confirm event named by the dialog's error
 * code and dismisses the dialog.
 */
package app.dialog

import android.app.NotificationManager
import android.content.Context
import android.view.View
import app.event.BusEvent
import app.event.EventBus
import app.util.FileDownloader
import app.util.UpgradeUtil
import com.norbeza.lib.ui.UpgradeDialog

/**
 * 更新确认监听器
 */
class UpgradeConfirmListener(val dialog: UpgradeDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val notifier = dialog.hostContext()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The suffix is the URL's hash code. A null URL gives the suffix "null".
        val file = UpgradeUtil.getApkFile(dialog.apkUrl()?.hashCode().toString())
        val downloader = FileDownloader(dialog.apkUrl(), file)
        downloader.setListener(DownloadCallback(this, notifier, file))
        Thread(downloader).start()

        val event = BusEvent()
        // The error code "10000" selects the force event, "VERSION_UPGRADE" selects the shop force
        // event, and any other code selects the plain confirm event.
        event.name = when (dialog.errorCode()) {
            "10000" -> UpgradeUtil.forceConfirmEvent
            "VERSION_UPGRADE" -> UpgradeUtil.shopForceConfirmEvent
            else -> UpgradeUtil.confirmEvent
        }
        EventBus.getInstance().post(event)
        dialog.dismissAllowingStateLoss()
    }

}
