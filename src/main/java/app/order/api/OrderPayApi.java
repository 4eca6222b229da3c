/*
 * Sends payment requests: fetching payment info for an order, and verifying a payment with a JSON
 * body. Each method returns the UpdateCheckTask it starts with the caller's handler.
 */
package app.order.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class OrderPayApi {

    public static final String PAY_INFO_ACTION = "order.payinfo";
    public static final String ORDER_VERIFY_PATH = "/order/verify";

    public static UpdateCheckTask getPayInfo(String orderNbr, int vendorType, ResponseHandler handler) {

        ApiRequest request = new ApiRequest(PAY_INFO_ACTION, false);

        // vendorType is boxed and sent as pay_type; order_num goes through putNonEmptyParam.
        request.putParam("pay_type", Integer.valueOf(vendorType));
        request.putNonEmptyParam("order_num", orderNbr);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * auth is sent as order_num, key as sign_str and value as pay_type.
     */
    public static UpdateCheckTask verifyOrder(String auth, String key, int value, ResponseHandler handler) {

        ApiRequest request = new ApiRequest(ORDER_VERIFY_PATH, "POST", false);

        try {
            JSONObject data = new JSONObject();
            // pay_type is sent as a string, so 2 becomes "2".
            data.put("pay_type", "" + value);
            data.put("order_num", auth);
            // The signature is URL-encoded as UTF-8 before it is placed in the JSON, and the whole
            // object is sent as a UTF-8 string body.
            data.put("sign_str", URLEncoder.encode(key, "UTF-8"));
            request.setEntity2(new cz.msebera.android.httpclient.entity.StringEntity(data.toString(), "utf-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;
    }


}
