/*
 * Builds a price-explanation list for a PriceExplainCallback: an optional refund entry first, then
 * one Ticket per element of the "tickets" array. A response error, or a JSON error while reading
 * tickets, ends in onError instead of onSuccess.
 */
package app.order.api;

import android.text.TextUtils;

import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.data.PriceFeature;
import com.norbeza.zhoumo.data.Ticket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class TicketListHandler implements ResponseHandler {
    public final OrderService client;
    public final OrderApi.PriceExplainCallback callback;
    /**
     * When false, a "refund" object in the response is ignored even if present.
     */
    public final boolean withRefund;

    public TicketListHandler(OrderService client, OrderApi.PriceExplainCallback callback, boolean withRefund) {
        this.client = client;
        this.callback = callback;
        this.withRefund = withRefund;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }

        try {
            ArrayList<IPriceExplain> list = new ArrayList<IPriceExplain>();
            JSONObject object = response.jsonObject.optJSONObject("refund");

            if (object != null && withRefund) {
                PriceFeature priceFeature = new PriceFeature(object);
                // The refund entry is added only when both its icon and its title are non-empty,
                // so it can be skipped even with withRefund true.
                if (!TextUtils.isEmpty(priceFeature.getIcon()) && !TextUtils.isEmpty(priceFeature.getTitle())) {
                    list.add(priceFeature);
                }
            }

            // A missing "tickets" array leaves only the possible refund entry, so the delivered
            // list may be empty.
            JSONArray objectJSONArray = response.jsonObject.optJSONArray("tickets");
            if (objectJSONArray != null) {
                for (int i = 0; i < objectJSONArray.length(); i++) {
                    // getJSONObject throws on a non-object element. The catch below then drops the
                    // whole list and reports it through onError.
                    JSONObject jsonObj = objectJSONArray.getJSONObject(i);
                    list.add(new Ticket(jsonObj));
                }
            }

            callback.onSuccess(list);
        } catch (JSONException e) {
            e.printStackTrace();
            // The response's own error code and message are passed here, not the exception's
            // details.
            callback.onError(response.errorCode, response.errorMessage);
        }
    }
}
