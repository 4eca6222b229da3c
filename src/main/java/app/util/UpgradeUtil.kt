/*
 * Tracks the one upgrade dialog currently shown, names the APK files in the download directory,
 * and verifies an APK against an expected MD5. It also holds the notification id and EventBus
 * event names that the dialog classes share.
 */
package app.util

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Pair
import com.norbeza.lib.ui.UpgradeDialog
import java.io.File
import java.io.IOException

/**
 * 更新工具类
 */
class UpgradeUtil {

    companion object {
        /** Java callers reach the companion as UpgradeUtil.helper. */
        @JvmField
        val helper: Companion = this


        /**
         * The most recently created dialog. It is replaced on each show and never cleared here.
         */
        private var currentDialog: UpgradeDialog? = null

        fun getCurrentDialog(): UpgradeDialog? {
            return currentDialog
        }

        fun setCurrentDialog(dialog: UpgradeDialog?) {
            currentDialog = dialog
        }


        /**
         * For example, the suffix "123" gives new_zhoumo.apk_123.
         */
        fun getApkFile(suffix: String) = File(StorageUtils.getDownloadDir(), apkFileName + "_" + suffix)


        /**
         * 显示更新窗口
         */
        fun showUpgradeDialog(context: Context?, updateMessage: String?,
                              dialogTitle: String?, apkURL: String?, errorCode: String) {
            //如果未传activity或者非FragmentActivity
            if (context == null || context !is FragmentActivity) {
                return
            }
            //不为空则关闭其他窗口
            if (getCurrentDialog()?.isVisible == true) {
                getCurrentDialog()?.dismissAllowingStateLoss()
            }

            val dialog = UpgradeDialog(updateMessage, dialogTitle, apkURL, errorCode)
            // Stored before show, so a dialog whose show throws still stays current.
            setCurrentDialog(dialog)
            try {
                getCurrentDialog()?.show(context.supportFragmentManager)
            } catch (e: Exception) {
                // Show failures are swallowed silently.
                return
            }

        }


        fun checkApkMd5(fileMd5: String): Pair<Boolean, File> {
            // Uses the plain apkFileName, without the suffix that getApkFile appends.
            val file = File(StorageUtils.getDownloadDir(), apkFileName)
            var exist = file.exists()
            try {
                // Hashing is skipped when the file is missing or no MD5 is given. The result then
                // only reports whether the file exists.
                if (exist and !TextUtils.isEmpty(fileMd5)) {
                    val start = System.currentTimeMillis()
                    val realMd5 = Md5Utils.md5Streamed(file)
                    AppLog.debug("update::md5 use time = " + (System.currentTimeMillis() - start))
                    AppLog.debug("update::file md5 = " + realMd5 + " info md5 = " + fileMd5)
                    // A case-insensitive mismatch deletes the file and reports it as absent.
                    if (!fileMd5.equals(realMd5, true)) {
                        file.delete()
                        exist = false
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
            }
            // After an IOException or OutOfMemoryError, the result still reports whether the file
            // exists.
            return Pair(exist, file)
        }

        @JvmField
        var apkFileName = "new_zhoumo.apk"
        /**
         * Notification id shared by the progress, install and cancel calls.
         */
        @JvmField
        var requestCode = 0x21
        /**
         * Event names posted by the confirm listener, chosen by the dialog's error code.
         */
        @JvmField
        var shopForceConfirmEvent = "shop_force_upgrade_confirm"
        @JvmField
        var shopForceCancelEvent = "shop_force_upgrade_cancel"
        @JvmField
        var forceConfirmEvent = "force_upgrade_confirm"
        @JvmField
        var forceCancelEvent = "force_upgrade_cancel"
        @JvmField
        var confirmEvent = "upgrade_confirm"
        @JvmField
        var cancelEvent = "upgrade_cancel"
    }
}
