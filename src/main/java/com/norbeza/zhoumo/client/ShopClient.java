/*
 * Static helpers that each build one request for a shop-related server endpoint, fill in its query
 * parameters or JSON body, and start it at once, handing back the running task or request so the
 * caller keeps a handle. Results arrive asynchronously at the handler or listener passed in, never
 * as a return value. Two request styles sit side by side: ZWRequest run on a ZWClientAsyncTask
 * that reports to a ZWResponseHandler, and ApiParams run on an ApiRequest that reports to an
 * ApiListener through the private send helper. Some endpoints are dotted action names, others are
 * slash paths with an explicit HTTP method. No state is shared between calls beyond the constants.
 */
package com.norbeza.zhoumo.client;

import android.content.Context;
import android.text.TextUtils;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.zhoumo.data.Shop;
import app.order.api.ShopApi;
import app.util.AppLog;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.Product;
import app.local.LocationHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopClient {
    public static final String NEW_ACTIVITY_CREATE_EVENT = "new_activity_create";
    public static final String ACTIVITY_STATUS_CHANGED_EVENT = "activty_status_changed";
    public static final String ACTIVITY_DRAFT_DELETED_EVENT = "activity_draft_deleted";
    public static final String REGISTER_SHOP_SUCCESS_EVENT = "register_shop_success";
    public static final String SHOP_EDIT_SUCCESS_EVENT = "shop_edit_success";

    /**
     * Dotted action names go to the two-argument request constructor, which takes no HTTP method,
     * unlike the slash paths below, which are always given one.
     */
    public static final String SHOP_DETAIL_API = "shop.detail";
    public static final String SHOP_ACT_LIST_API = "shop.actlist";
    public static final String SHOP_FOLLOW_API = "shop.follow";
    public static final String SHOP_RECOMMEND_API = "shop.recommend";

    public static final String SHOP_EDIT_PATH = "/shop/edit";
    public static final String SHOP_AUTHEN_PATH = "/shopauthen";
    public static final String SHOP_ACTIVITY_PATH = "/shopactivity";
    public static final String SHOP_ACTIVITY_PREVIEW_PATH = "/shopactivity/preview";
    public static final String ONLINE_PATH = "/online";
    public static final String OFFLINE_PATH = "/offline";
    public static final String DRAFT_DELETE_PATH = "/draftdel";
    public static final String SHOP_ORDER_VERIFY_PATH = "/shoporder/verify";
    public static final String SHOP_ORDER_CONSUME_PATH = "/shoporder/consume";
    public static final String SHOP_REVIEW_PATH = "/shopreview";
    public static final String SHOP_MESSAGE_PATH = "/shopmessage";
    /**
     * The %s is filled by replyShopConsult with String.format, so a consult id of 42 gives
     * /shopconsult/42/reply.
     */
    public static final String SHOP_CONSULT_REPLY_PATH = "/shopconsult/%s/reply";
    public static final String SHOP_AUTHEN_VERIFY_CODE_PATH = "/shopauthen/verifycode";
    public static final String SHOP_AUTHEN_VERIFY_PATH = "/shopauthen/verify";

    /**
     * The task has already been started when it is returned, so the caller only keeps it and does
     * not execute it again.
     */
    public static ZWClientAsyncTask getShopDetail(long shopId, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_DETAIL_API, false);
        req.addParam("id", shopId);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * The caller's reviewNum is sent as reviewers_num, and offset and pagesize page through the
     * list.
     */
    public static ZWClientAsyncTask getShopActivityList(long shopId, int reviewNum, int offset, int pagesize, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_ACT_LIST_API, false);
        req.addParam("id", shopId);
        req.addParam("reviewers_num", reviewNum);
        req.addParam("offset", offset);
        req.addParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * The status value is passed through unchanged; follow below shows one way to derive it,
     * sending 1 when the shop is not yet followed and 0 when it is.
     */
    public static ZWClientAsyncTask followShop(long shopId, int status, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_FOLLOW_API, false);
        // This constructor form takes no method, so POST has to be set afterwards or the request
        // keeps its default method.
        req.setMethod("POST");
        req.addParam("id", shopId);
        req.addParam("status", status);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask getRecommendShops(Context cx, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_RECOMMEND_API, false);
        // If no current city is known, the default city's id is sent instead, so city_id is always
        // present.
        req.addParam("city_id",
                (LocationHelper.getInstance().getCurrentCity() != null
                        ? LocationHelper.getInstance().getCurrentCity()
                        : LocationHelper.getDefaultCity()).getId());
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask editShop(String icon, String title, int city, String desc,
                                             String tel, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_EDIT_PATH, "POST", true);
        req.addParam("icon", icon);
        req.addParam("title", title);
        req.addParam("city", city);
        // The description goes to the server under the key summary, not desc.
        req.addParam("summary", desc);
        req.addParam("tel", tel);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask getShopAuthen(ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_AUTHEN_PATH, "GET", true);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * The body is JSON sent by PUT to the same path that getShopAuthen reads with GET, and only
     * fields with a value are included. If building the body throws, the exception is only printed
     * and the request is still sent without the entity or header.
     */
    public static ZWClientAsyncTask submitShopAuthen(List<String> pics, String province, String city,
                                                     String bankName, String bankBranch, String cardNum,
                                                     String cardHolderName, String contact, String tel,
                                                     ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_AUTHEN_PATH, "PUT", true);
        try {
            JSONObject reqData = new JSONObject();
            // A null or empty list leaves the pic key out; a list of two picture strings becomes a
            // JSON array of those two strings.
            if (pics != null && !pics.isEmpty()) {
                reqData.put("pic", new JSONArray(pics));
            }
            // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out of the
            // body.
            if (!TextUtils.isEmpty(province)) {
                reqData.put("bank_area", province);
            }
            if (!TextUtils.isEmpty(city)) {
                reqData.put("bank_city", city);
            }
            if (!TextUtils.isEmpty(bankName)) {
                reqData.put("bank_name", bankName);
            }
            if (!TextUtils.isEmpty(bankBranch)) {
                reqData.put("bank_branch", bankBranch);
            }
            if (!TextUtils.isEmpty(cardNum)) {
                reqData.put("card_number", cardNum);
            }
            if (!TextUtils.isEmpty(cardHolderName)) {
                reqData.put("card_name", cardHolderName);
            }
            if (!TextUtils.isEmpty(contact)) {
                reqData.put("contacts", contact);
            }
            if (!TextUtils.isEmpty(tel)) {
                reqData.put("tel", tel);
            }
            // The entity is encoded as UTF-8, and the header declares JSON with that charset so
            // the server reads the body correctly.
            req.setEntity(new StringEntity(reqData.toString(), "UTF-8"));
            req.addHeader("Content-Type", "application/json; charset=utf-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask getShopActivities(String shopTitle, int offset, int pagesize,
                                                      ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_ACTIVITY_PATH, "GET", true);
        req.addParam("title", shopTitle);
        req.addParam("offset", offset);
        req.addParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * The verify and consume calls both send the same code as verify_code; only the target path
     * differs.
     */
    public static ZWClientAsyncTask verifyShopOrder(String orderNum, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_ORDER_VERIFY_PATH, "POST", true);
        req.addParam("verify_code", orderNum);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask consumeShopOrder(String orderNum, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_ORDER_CONSUME_PATH, "POST", true);
        req.addParam("verify_code", orderNum);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * Each field is added only when it has a value: an id above zero, non-empty text, and a
     * non-empty picture list. A call with all three missing sends a request with no parameters.
     */
    public static ZWClientAsyncTask submitShopReview(long activityId, String content,
                                                     List<String> pictures, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_REVIEW_PATH, "POST", true);
        if (activityId > 0) {
            req.addParam("act_id", activityId);
        }
        if (!TextUtils.isEmpty(content)) {
            req.addParam("comment", content);
        }
        if (pictures != null && !pictures.isEmpty()) {
            JSONArray pics = new JSONArray(pictures);
            req.addParam("pics", pics);
        }
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * The handler comes before the paging arguments here, unlike in the other list calls.
     */
    public static ZWClientAsyncTask getShopMessages(String type, ZWResponseHandler respHandler,
                                                    int offset, int pagesize) {
        ZWRequest req = new ZWRequest(SHOP_MESSAGE_PATH, "GET", true);
        req.addParam("type", type);
        req.addParam("offset", offset);
        req.addParam("pagesize", pagesize);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * The id is boxed, so String.format writes a null id as the text "null" in the path.
     */
    public static ZWClientAsyncTask replyShopConsult(Long consultId, String reply, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(String.format(SHOP_CONSULT_REPLY_PATH, consultId),
                "PUT", true);
        req.addParam("content", reply);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask getVerifyCode(ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_AUTHEN_VERIFY_CODE_PATH, "GET", true);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask verifyShopAuthen(String code, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_AUTHEN_VERIFY_PATH, "POST", true);
        // The code is sent as verify_code to the verify path.
        req.addParam("verify_code", code);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask setActivityOnline(long activityId, ZWResponseHandler respHandler) {
        // The id is wrapped as a path segment, so activity 7 gives /shopactivity/7/online. The
        // offline and draft-delete calls below build their paths the same way.
        String path = "/" + activityId;
        ZWRequest req = new ZWRequest(ShopClient.SHOP_ACTIVITY_PATH + path + ShopClient.ONLINE_PATH,
                "PUT", true);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask setActivityOffline(long activityId, String reason, ZWResponseHandler respHandler) {
        String path = "/" + activityId;
        ZWRequest req = new ZWRequest(ShopClient.SHOP_ACTIVITY_PATH + path + ShopClient.OFFLINE_PATH,
                "PUT", true);
        // The reason is sent as offline_reason.
        req.addParam("offline_reason", reason);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask deleteActivityDraft(long activityId, ZWResponseHandler respHandler) {
        String path = "/" + activityId;
        ZWRequest req = new ZWRequest(ShopClient.SHOP_ACTIVITY_PATH + path + ShopClient.DRAFT_DELETE_PATH,
                "PUT", true);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /**
     * An inputActivityId above zero updates that activity by PUT to /shopactivity/{id}; zero or
     * less creates one by POST. In both cases the body is the EditAct's JSON, and no Content-Type
     * header is added here.
     */
    public static ZWClientAsyncTask saveActivity(EditAct a, ZWResponseHandler respHandler) {
        ZWRequest req = null;
        if (a.inputActivityId > 0) {
            req = new ZWRequest(SHOP_ACTIVITY_PATH + "/" + a.inputActivityId,
                    "PUT", true);
        } else {
            req = new ZWRequest(SHOP_ACTIVITY_PATH, "POST", true);
        }
        try {
            String reqDataStr = a.toJson().toString();
            StringEntity entity = new StringEntity(reqDataStr, "utf-8");
            req.setEntity(entity);
            AppLog.debug("request actStr : " + reqDataStr);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    public static ZWClientAsyncTask getActivity(long activityId, ZWResponseHandler respHandler) {
        ZWRequest req = new ZWRequest(SHOP_ACTIVITY_PATH + "/" + activityId, "GET", true);
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /*
     * cross_year：0：没有跨年度；1：有跨年度
     */
    public static ZWClientAsyncTask previewActivity(List<Product> products, int product_type,
                                                    ZWResponseHandler respHandler) {
        JSONObject reqData = new JSONObject();
        try {
            JSONArray productArr = new JSONArray();
            String year = null;
            int isCrossYear = 0;
            for (Product p : products) {
                JSONObject productObj = p.toJson();
                // The ticket field is dropped from each product's JSON only, so the Product
                // objects themselves are left as they are.
                productObj.remove("ticket");
                productArr.put(productObj);
                if(isCrossYear != 1){//如果已经是跨年状态就不需要再比较了
                    if (!TextUtils.isEmpty(p.dateStart)) {
                        // This assumes the date begins with a four-digit year; a non-empty string
                        // shorter than four characters throws StringIndexOutOfBoundsException,
                        // which is not caught here.
                        String productStartYear = p.dateStart.substring(0, 4);
                        // year starts as null, so the first date seen becomes the reference year
                        // that all later dates must match.
                        if (TextUtils.isEmpty(year) || year.equals(productStartYear)) {
                            year = productStartYear;
                        } else {
                            isCrossYear = 1;
                        }

                    }
                    if (!TextUtils.isEmpty(p.dateEnd)) {
                        String productEndYear = p.dateEnd.substring(0, 4);
                        if (TextUtils.isEmpty(year) || year.equals(productEndYear)) {
                            year = productEndYear;
                        } else {
                            isCrossYear = 1;
                        }
                    }
                }

            }
            // If a JSONException is thrown partway, these keys may be missing, yet the request
            // below is still sent with whatever was added.
            reqData.put("cross_year", isCrossYear);
            reqData.put("product_type", product_type);
            reqData.put("product", productArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZWRequest req = new ZWRequest(SHOP_ACTIVITY_PREVIEW_PATH, "POST", false);
        try {
            String reqDataStr = reqData.toString();
            StringEntity entity = new StringEntity(reqDataStr, "utf-8");
            req.setEntity(entity);
            // The body is logged under an empty tag before sending.
            AppLog.debug("", reqDataStr);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        ZWClientAsyncTask task = new ZWClientAsyncTask(respHandler);
        task.executeRequests(req);
        return task;
    }

    /*
     * The MID screens' calls, answered through an ApiListener: the same endpoints as ShopApi.
     */
    private static ApiRequest send(ApiParams params, ApiListener listener) {
        // The single params object is wrapped in a one-element array, and the already-started
        // request is returned to the caller.
        ApiRequest request = new ApiRequest(listener);
        request.send(new ApiParams[]{params});
        return request;
    }

    public static ApiRequest getTemplates(long genreId, ApiListener listener) {
        ApiParams params = new ApiParams(ShopApi.PATH_ACTIVITY_TEMPLATE, "GET", true);
        // genre_id selects which activity templates are returned.
        params.put("genre_id", genreId);
        return send(params, listener);
    }

    public static ApiRequest getEditAct(long activityId, ApiListener listener) {
        return send(new ApiParams(ShopApi.PATH_SHOP_ACTIVITY + "/" + activityId, "GET", true), listener);
    }

    /**
     * This follows the same rule as saveActivity, PUT for an existing id and POST otherwise, but
     * uses the ShopApi path and answers through an ApiListener.
     */
    public static ApiRequest saveAct(EditAct a, ApiListener listener) {
        ApiParams params = a.inputActivityId > 0
                ? new ApiParams(ShopApi.PATH_SHOP_ACTIVITY + "/" + a.inputActivityId, "PUT", true)
                : new ApiParams(ShopApi.PATH_SHOP_ACTIVITY, "POST", true);
        try {
            params.setEntity(new StringEntity(a.toJson().toString(), "utf-8"));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return send(params, listener);
    }

    public static ApiRequest getDetail(long shopId, ApiListener listener) {
        ApiParams params = new ApiParams(ShopApi.ACTION_SHOP_DETAIL, false);
        params.put("id", shopId);
        return send(params, listener);
    }

    public static ApiRequest getActList(long shopId, int reviewersNum, int offset, int pagesize, ApiListener listener) {
        ApiParams params = new ApiParams(ShopApi.ACTION_SHOP_ACTLIST, false);
        // Location parameters are filled in first, before the shop id and paging values are added.
        LocationHelper.fillParams(params);
        params.put("id", shopId);
        params.put("reviewers_num", reviewersNum);
        params.put("offset", offset);
        params.put("pagesize", pagesize);
        return send(params, listener);
    }

    /** The shop's own acts (/shopactivity), by title when one is given. */
    public static ApiRequest getShopActs(String title, int offset, int pagesize, ApiListener listener) {
        ApiParams params = new ApiParams(SHOP_ACTIVITY_PATH, "GET", true);
        params.put("title", title);
        params.put("offset", offset);
        params.put("pagesize", pagesize);
        return send(params, listener);
    }

    public static ApiRequest follow(Shop shop, ApiListener listener) {
        ApiParams params = new ApiParams(ShopApi.ACTION_SHOP_FOLLOW, false);
        params.setMethod("POST");
        params.put("id", shop.getId());
        // The sent status is the opposite of the current state, so calling this toggles following.
        // The shop must not be null.
        params.put("status", shop.isFollowed() ? 0 : 1);
        return send(params, listener);
    }
}
