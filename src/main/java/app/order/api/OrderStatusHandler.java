/*
 * Reads a configuration response into separate values: stage-release strings, version and update
 * numbers, a notice list, and contact and consult objects. It hands them all to onConfigLoaded in
 * one call, and error responses go to onError with code and message.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Contact;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.OrderConsult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class OrderStatusHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.DetailCallback callback;

    public OrderStatusHandler(MiscApi api, HomeApi.DetailCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            String orderTip = null;
            String consult = null;
            int maxVersionCode = 0;
            String consultLink = null;
            String rnOrder = null;
            int rnUpdate = 0;
            ArrayList<Notice> noticeList = null;
            Contact contactUs = null;
            OrderConsult orderConsult = null;
            JSONObject stageReleaseObject = response.jsonObject.optJSONObject("stage_release");
            // Without a "stage_release" object the four strings stay null. With one, each missing
            // key yields an empty string from optString instead.
            if (stageReleaseObject != null){
                orderTip = stageReleaseObject.optString("order_ticket");
                consult = stageReleaseObject.optString("consult");
                rnOrder = stageReleaseObject.optString("rn_order");
                consultLink =  stageReleaseObject.optString("consult_link");
            }
            // Missing or non-numeric values give 0 from optInt.
            maxVersionCode = response.jsonObject.optInt("max_version_code");
            rnUpdate = response.jsonObject.optInt("rn_update");
            JSONArray noticeArray = response.jsonObject.optJSONArray("notice");
            // The list is created before the null check, so the callback gets an empty list, not
            // null, when "notice" is absent.
            noticeList = new ArrayList<>();
            if(noticeArray != null){
                for(int i = 0;i<noticeArray.length();i++){
                    try {
                        // Entries that are not JSON objects are logged and left out.
                        noticeList.add(new Notice(noticeArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // These two are built even when the key is absent, in which case their constructors
            // receive null from optJSONObject.
            contactUs = new Contact(response.jsonObject.optJSONObject("contact"));
            orderConsult = new OrderConsult(response.jsonObject.optJSONObject("order_consult"));
            callback.onConfigLoaded(orderTip,consult,maxVersionCode,consultLink,rnOrder,rnUpdate,noticeList,contactUs,orderConsult);
        }
    }
}
