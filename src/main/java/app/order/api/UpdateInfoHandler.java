/*
 * Delivers app update details from a response to the callback: version code, version name,
 * changelog, URL, and an UpgradeInfo built from the "rn_update" object. An error response goes to
 * onError.
 */
package app.order.api;

import com.norbeza.zhoumo.data.UpdateInfo;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.react.upgrade.model.UpgradeInfo;

public class UpdateInfoHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.UserSectionCallback callback;

    public UpdateInfoHandler(MiscApi api, HomeApi.UserSectionCallback callback) {
        this.api = api;
        this.callback = callback;

    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // The loading flag on UpdateInfo.getInstance() is cleared before branching, so both
        // success and error responses end the loading state.
        UpdateInfo.getInstance().isLoading = false;
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            int versionCode = response.jsonObject.optInt("version_code");
            String versionName = response.jsonObject.optString("version_name");
            String changelog = response.jsonObject.optString("changelog");
            String url = response.jsonObject.optString("url");
            JSONObject data = response.jsonObject.optJSONObject("rn_update");
            // optJSONObject returns null when "rn_update" is absent, and that null is what
            // UpgradeInfo receives.
            UpgradeInfo upgradeInfo = new UpgradeInfo(data);
            callback.onUpdateInfo(versionCode,versionName,changelog,url, upgradeInfo);
        }
    }
}
