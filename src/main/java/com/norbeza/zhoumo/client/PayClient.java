/*
 * Sends two kinds of payment request. getPayInfo adds parameters to a named server method, while
 * verifyOrder posts a JSON body to a path. Both return the started ZWClientAsyncTask and report
 * through the caller's handler.
 */
package com.norbeza.zhoumo.client;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cz.msebera.android.httpclient.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayClient {

    public static final String PAY_TYPE_FIRST = "1";
    public static final String PAY_TYPE_SECOND = "2";
    public static final String ORDER_PAY_INFO = "order.payinfo";
    public static final String ORDER_VERIFY_PATH = "/order/verify";

    /**
     * 获取支付信息
     */
    public static ZWClientAsyncTask getPayInfo(long orderId, String payType, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_PAY_INFO, false);
        // The pay type is sent as the caller gives it; the PAY_TYPE constants are not checked
        // here.
        request.addParam("pay_type", payType);
        request.addParam("order_id", orderId);
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }

    /**
     * 验证订单
     */
    public static ZWClientAsyncTask verifyOrder(long orderId, String signStr, String payType, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(ORDER_VERIFY_PATH, "POST", false);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pay_type", payType);
            jsonObject.put("order_id", orderId);
            // The sign string is URL-encoded before it goes into the JSON, so the body holds the
            // encoded form, not the raw one.
            String encodedSignStr = URLEncoder.encode(signStr, "UTF-8");
            jsonObject.put("sign_str", encodedSignStr);
            // The JSON is set on the request as a UTF-8 string entity instead of being added as
            // parameters.
            request.setEntity(new StringEntity(jsonObject.toString(), "utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If building the body throws, the exception is only printed and the request is still sent
        // without an entity.
        ZWClientAsyncTask clientAsyncTask = new ZWClientAsyncTask(responseHandler);
        clientAsyncTask.send(request);
        return clientAsyncTask;
    }
}
