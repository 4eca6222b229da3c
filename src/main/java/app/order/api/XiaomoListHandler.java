/*
 * Converts the "list" array of a successful response into Xiaomo objects and passes them to
 * onSuccess. An error response goes to onError with its code and message.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Xiaomo;

import java.util.ArrayList;

import org.json.JSONArray;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class XiaomoListHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.XiaomoCallback callback;

    public XiaomoListHandler(MiscApi api, HomeApi.XiaomoCallback callback) {
        this.api = api;
        this.callback = callback;

    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            JSONArray xiaomoList = response.jsonObject.optJSONArray("list");
            ArrayList<Xiaomo> xiaomos = new ArrayList<>();
            // A missing array yields an empty list rather than null.
            if (xiaomoList != null) {
                int xiaomoCount = xiaomoList.length();
                for (int idx = 0; idx < xiaomoCount; idx++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // goes to the Xiaomo constructor, so no entry is skipped.
                    xiaomos.add(new Xiaomo(xiaomoList.optJSONObject(idx)));
                }
            }
            callback.onSuccess(xiaomos);
        }
    }
}
