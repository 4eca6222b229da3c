package app.network.task;

import android.app.Activity;
import android.util.Pair;

import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.UpdateInfo;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.RequestTask;
import app.net.ResponseHandler;
import app.order.api.MiscApi;
import app.user.UserSession;
import app.util.UpgradeUtil;

public class UpdateCheckTask extends RequestTask {

    public UpdateCheckTask(ResponseHandler handler) {
        super(handler);
    }

    /**
     * Handles upgrade and session-expiry codes before the handler sees the response.
     */
    @Override
    public void onPostExecute(Pair<ApiRequest, ApiResponse> result) {

        ApiResponse resp = result.second;
        if (resp.hasError()) {
            //app version
            Activity currentA = ZhoumoApp.getInstance().getCurrentActivity();
            // Only these three codes lead to the upgrade dialog, and only while an activity is
            // current.
            if (("VERSION_UPGRADE".equals(resp.errorCode)
                    || "10000".equals(resp.errorCode)
                    || "10001".equals(resp.errorCode))
                    && currentA != null) {
                //check if is loading info, avoid many loading
                UpdateInfo update = UpdateInfo.getInstance();
                // Returning here skips the dialog, but the handler still gets its callback
                // for this response.
                if(update.isLoading){
                    super.onPostExecute(result);
                    return;
                }
                //check if update info exists
                if (update.isEmpty()) {
                    // Without cached info, the dialog waits for UpdateCheckCallback.
                    new MiscApi().loadUserSection(null, new UpdateCheckCallback(UpdateCheckTask.this, currentA, resp));
                } else {
                    UpgradeUtil.helper.showUpgradeDialog(currentA, update.version, resp.errorMessage, update.downloadUrl, resp.errorCode);
                }

            } else if ("601".equals(resp.errorCode)) {
                // Replaced before the super call so the handler receives this text instead of the
                // server's.
                resp.errorMessage = "未登录或登录过期，请重新登录";
                // logout posts on_logout itself
                UserSession.getInstance().logout(null);
            }

        }

        // Reached for every response except the early return above, which calls it itself.
        super.onPostExecute(result);
    }

}
