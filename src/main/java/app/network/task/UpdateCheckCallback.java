/*
 * Completes an upgrade check once MiscApi returns version data: it fills the shared UpdateInfo
 * singleton, then shows the upgrade dialog on the captured activity.
 */
package app.network.task;

import android.app.Activity;

import com.norbeza.zhoumo.data.UpdateInfo;

import app.net.ApiResponse;
import app.order.api.HomeApi;
import app.react.upgrade.model.UpgradeInfo;
import app.util.UpgradeUtil;

public class UpdateCheckCallback implements HomeApi.UserSectionCallback {
    public final Activity activity;
    public final ApiResponse result;
    public final UpdateCheckTask task;

    public UpdateCheckCallback(UpdateCheckTask task, Activity activity, ApiResponse result) {
        this.task = task;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onUpdateInfo(int cur_version_code, String version, String changelog, String downloadUrl,
                          UpgradeInfo upinfo) {
        // UpdateCheckTask later reads version and downloadUrl from this same singleton when it
        // shows the dialog without loading again.
        UpdateInfo update = UpdateInfo.getInstance();
        update.version = version;
        update.changelog = changelog;
        update.versionCode = cur_version_code;
        update.downloadUrl = downloadUrl;
        // The message and error code come from the failed response that started the check, not
        // from this update call.
        UpgradeUtil.helper.showUpgradeDialog(activity, version, result.errorMessage, downloadUrl, result.errorCode);
    }

    /**
     * A failed lookup leaves UpdateInfo unchanged and shows no dialog.
     */
    @Override
    public void onError(String errorCode, String msg) {

    }
}
