/*
 * Unpacks a home-info response into a search hint, an optional Channel and an optional DailyTip,
 * records when the hint was fetched, and passes all three to the callback. Error responses go to
 * onError instead.
 */
package app.order.api;

import android.content.Context;

import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.DailyTip;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class HomeInfoHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.DailyTipCallback callback;

    public HomeInfoHandler(MiscApi api, HomeApi.DailyTipCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            JSONObject channelObject = response.jsonObject.optJSONObject("channel");
            Channel channel = null;
            // An absent or empty "channel" object leaves channel null, so the callback must accept
            // null here; the same rule applies to the tip below.
            if (channelObject != null && channelObject.length() > 0) {
                channel = new Channel(channelObject);
            }
            JSONObject tipsObject = response.jsonObject.optJSONObject("daily_tip");
            DailyTip tip = null;
            if (tipsObject != null && tipsObject.length() > 0) {
                tip = new DailyTip(tipsObject);
            }

            String searchhint = response.jsonObject.optString("searchhint");
            // Stores the current time under "/other/searchhint" in the private
            // "last_request_timestamp" preferences before the callback runs.
            ZhoumoApp.getInstance().getSharedPreferences("last_request_timestamp", Context
                    .MODE_PRIVATE)
                    .edit()
                    .putLong("/other/searchhint", System.currentTimeMillis())
                    .apply();
            callback.onHomeInfoLoaded(searchhint, channel, tip);
        }
    }
}
