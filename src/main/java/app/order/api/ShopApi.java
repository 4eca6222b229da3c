/*
 * Static request builders for the shop-owner side: shop details, follows and recommendations,
 * authentication, order verification, activity drafts, publishing and preview, reviews, messages
 * and consult replies. Each method fills an ApiRequest with a path, an HTTP method and parameters
 * or a JSON body. It then starts a new UpdateCheckTask carrying the caller's handler and returns
 * that task. Paths for one activity are built by appending "/{id}" and an optional suffix to
 * /shopactivity. The requests share no state, so they can be issued in any order.
 */
package app.order.api;

import android.content.Context;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.Product;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.util.AppLog;
import cz.msebera.android.httpclient.entity.StringEntity;

public class ShopApi {

    public static final String EVENT_NEW_ACTIVITY_RELEASE = "new_activity_release";
    public static final String EVENT_NEW_ACTIVITY_CREATE = "new_activity_create";
    public static final String EVENT_ACTIVITY_STATUS_CHANGED = "activty_status_changed";
    public static final String EVENT_ACTIVITY_DRAFT_DELETED = "activity_draft_deleted";


    public static final String EVENT_REGISTER_SHOP_SUCCESS = "register_shop_success";
    public static final String EVENT_SHOP_EDIT_SUCCESS = "shop_edit_success";


    /**
     * Dotted action names, passed to the two-argument ApiRequest constructor in place of a slash
     * path.
     */
    public static final String ACTION_SHOP_DETAIL = "shop.detail";
    public static final String ACTION_SHOP_ACTLIST = "shop.actlist";
    public static final String ACTION_SHOP_FOLLOW = "shop.follow";
    public static final String ACTION_SHOP_RECOMMEND = "shop.recommend";

    public static final String PATH_SHOP_EDIT = "/shop/edit";
    public static final String PATH_SHOP_AUTHEN = "/shopauthen";
    public static final String PATH_SHOP_ACTIVITY = "/shopactivity";
    public static final String PATH_SHOP_ACTIVITY_PREVIEW = "/shopactivity/preview";
    public static final String PATH_ONLINE = "/online";
    public static final String PATH_OFFLINE = "/offline";
    public static final String PATH_DRAFT_DELETE = "/draftdel";


    public static final String PATH_ORDER_VERIFY = "/shoporder/verify";
    public static final String PATH_ORDER_CONSUME = "/shoporder/consume";

    public static final String PATH_SHOP_REVIEW = "/shopreview";// 评论

    public static final String PATH_SHOP_MESSAGE = "/shopmessage"; // 消息

    /**
     * The %s is filled by replyConsult with the Long consult id. A null id would be formatted as
     * the text "null".
     */
    public static final String PATH_CONSULT_REPLY = "/shopconsult/%s/reply";

    public static final String PATH_AUTHEN_VERIFY_CODE = "/shopauthen/verifycode";
    public static final String PATH_AUTHEN_VERIFY = "/shopauthen/verify";

    public static final String PATH_ACTIVITY_TEMPLATE = "/shopactivity/template";

    /**
     * The %d is filled by getActivityPreview, so an id of 42 gives "/shopactivity/42/preview".
     */
    public static final String PATH_ACTIVITY_PREVIEW_FORMAT = "/shopactivity/%d/preview";


    public static UpdateCheckTask getShopActivityList(long shopId,
                                                      int reviewersNum, int offset, int pagesize, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(ACTION_SHOP_ACTLIST, false);
        // Location parameters are added first, then the shop id, reviewers_num and the paging pair
        // offset and pagesize.
        LocationHelper.fillParams(request);
        request.putLong("id", shopId);
        request.putInt("reviewers_num", reviewersNum);
        request.putInt("offset", offset);
        request.putInt("pagesize", pagesize);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    public static UpdateCheckTask getVerifyCode(ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_AUTHEN_VERIFY_CODE, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask verifyOrder(String verify_code, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_ORDER_VERIFY, "POST", true);
        request.putParam("verify_code", verify_code);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getShopDetail(long id, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(ACTION_SHOP_DETAIL, false);
        request.putLong("id", id);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    public static UpdateCheckTask getActivityTemplate(long genreId, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_ACTIVITY_TEMPLATE, "GET", true);
        request.putLong("genre_id", genreId);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask goOnline(long id, ResponseHandler handler) {
        // A char plus a String concatenates, so id 42 gives "/42/online" and the full path
        // "/shopactivity/42/online".
        String path = '/' + String.valueOf(id) + PATH_ONLINE;
        ApiRequest request = new ApiRequest(PATH_SHOP_ACTIVITY + path, "PUT", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask verifyShop(String verify_code, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_AUTHEN_VERIFY, "POST", true);
        request.putParam("verify_code", verify_code);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getActivityPreview(long act_id, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(String.format(PATH_ACTIVITY_PREVIEW_FORMAT, act_id), "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getActivity(long act_id, ResponseHandler handler) {
        // String + char + long concatenates to "/shopactivity/42" for id 42, read with GET.
        ApiRequest request = new ApiRequest(PATH_SHOP_ACTIVITY + '/' + act_id, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * 关注店铺
     */
    public static UpdateCheckTask followShop(long shopId, int follow, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(ACTION_SHOP_FOLLOW, false);
        // The two-argument constructor takes no method, so POST is set afterwards. The follow
        // value is sent as the "status" parameter.
        request.setMethod("POST");
        request.putLong("id", shopId);
        request.putInt("status", follow);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * 获取推荐店铺列表
     */
    public static UpdateCheckTask getRecommendShops(Context context, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(ACTION_SHOP_RECOMMEND, false);
        // Uses the current city's id when LocationHelper has a current city, and falls back to the
        // default city otherwise.
        long cityId = LocationHelper.getInstance().getCurrentCity() != null ? LocationHelper.getInstance().
                getCurrentCity().getId() : LocationHelper.getInstance().getDefaultCity().getId();
        request.putLong("city_id", cityId);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask editShop(String icon, String title, String summary, String tel, int genre_id, String city, String province, String address, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_SHOP_EDIT, "POST", true);
        request.putParam("icon", icon);
        request.putParam("title", title);
        // The city argument is sent under the key "city_name" and genre_id as an int. Every other
        // argument goes under its own name.
        request.putParam("city_name", city);
        request.putParam("province", province);
        request.putParam("address", address);
        request.putInt("genre_id", genre_id);
        request.putParam("summary", summary);
        request.putParam("tel", tel);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask getShopAuth(ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_SHOP_AUTHEN, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends the bank and contact details as a JSON body rather than as form parameters.
     */
    public static UpdateCheckTask updateShopAuth(String bank_name, String bank_branch, String card_number, String card_name, String contacts, String tel, String province, String city, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_SHOP_AUTHEN, "PUT", true);
        try {
            JSONObject jsonObject = new JSONObject();
            // TextUtils.isEmpty treats null and "" alike, so only non-empty fields go into the
            // body and blank ones are left out rather than cleared.
            if (!TextUtils.isEmpty(bank_name)) {
                jsonObject.put("bank_name", bank_name);
            }
            if (!TextUtils.isEmpty(bank_branch)) {
                jsonObject.put("bank_branch", bank_branch);
            }
            if (!TextUtils.isEmpty(card_number)) {
                jsonObject.put("card_number", card_number);
            }
            if (!TextUtils.isEmpty(card_name)) {
                jsonObject.put("card_name", card_name);
            }
            if (!TextUtils.isEmpty(contacts)) {
                jsonObject.put("contacts", contacts);
            }
            if (!TextUtils.isEmpty(tel)) {
                jsonObject.put("tel", tel);
            }
            if (!TextUtils.isEmpty(province)) {
                jsonObject.put("province", province);
            }
            if (!TextUtils.isEmpty(city)) {
                jsonObject.put("city", city);
            }
            // The body is a UTF-8 StringEntity, and the Content-Type header declares JSON in UTF-8
            // to match.
            request.setEntity2(new StringEntity(jsonObject.toString(), "UTF-8"));
            request.addHeader("Content-Type", "application/json; charset=utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask searchActivities(String title, int offset, int pageSize, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_SHOP_ACTIVITY, "GET", true);
        request.putParam("title", title);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask consumeOrder(String code, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_ORDER_CONSUME, "POST", true);
        request.putParam("verify_code", code);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask postReview(long activityId, String comment, List<String> photos, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(PATH_SHOP_REVIEW, "POST", true);
        // Each field is optional: act_id only when positive, comment only when non-empty, and pics
        // only when the list has entries. The pics are sent as a JSONArray of the photo strings.
        if (activityId > 0) {
            request.putLong("act_id", activityId);
        }
        if (!TextUtils.isEmpty(comment)) {
            request.putParam("comment", comment);
        }
        if (photos != null && !photos.isEmpty()) {
            request.putParam("pics", new JSONArray(photos));
        }
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * The handler comes before the paging arguments here, unlike the other paged methods in this
     * class.
     */
    public static UpdateCheckTask getShopMessages(String type, ResponseHandler handler, int offset, int pageSize) {
        ApiRequest request = new ApiRequest(PATH_SHOP_MESSAGE, "GET", true);
        request.putParam("type", type);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask replyConsult(Long consult_id, String content, ResponseHandler handler) {
        // PUT to "/shopconsult/{id}/reply", with the reply text as "content".
        ApiRequest request = new ApiRequest(String.format(PATH_CONSULT_REPLY, consult_id), "PUT", true);
        request.putParam("content", content);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask goOffline(long id, String msg, ResponseHandler handler) {
        String offlinePath = '/' + String.valueOf(id) + PATH_OFFLINE;
        // PUT "/shopactivity/{id}/offline", carrying the reason as "offline_reason".
        ApiRequest request = new ApiRequest(PATH_SHOP_ACTIVITY + offlinePath, "PUT", true);
        request.putParam("offline_reason", msg);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask deleteDraft(long actId, ResponseHandler handler) {
        // The draft is removed with a PUT to "/shopactivity/{id}/draftdel", not with the DELETE
        // method.
        String deletePath = '/' + String.valueOf(actId) + PATH_DRAFT_DELETE;
        ApiRequest request = new ApiRequest(PATH_SHOP_ACTIVITY + deletePath, "PUT", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    public static UpdateCheckTask saveActivity(EditAct act, ResponseHandler handler) {
        ApiRequest request;
        // A positive inputActivityId means an existing activity, which is updated with PUT at
        // "/shopactivity/{id}". Zero or negative creates one with POST to the collection. Both send
        // the activity JSON as the body.
        if (act.inputActivityId > 0) {
            request = new ApiRequest(PATH_SHOP_ACTIVITY + '/' + act.inputActivityId, "PUT", true);
        } else {
            request = new ApiRequest(PATH_SHOP_ACTIVITY, "POST", true);
        }
        // The body is act.toJson() as a UTF-8 string. Unlike updateShopAuth, no Content-Type
        // header is added here, and the full body is written to the debug log.
        String actStr = act.toJson().toString();
        request.setEntity2(new StringEntity(actStr, "utf-8"));
        AppLog.debug("request actStr : " + actStr);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Posts the products for a server-side preview, along with product_type and a cross_year flag.
     * The flag is 1 when the products' start and end dates do not all fall in one year.
     */
    public static UpdateCheckTask previewActivity(List<Product> products, int productType, ResponseHandler handler) {
        JSONObject postParam = new JSONObject();
        try {
            JSONArray productArray = new JSONArray();
            String firstYear = null;
            boolean crossYear = false;
            // products must not be null. Every non-empty dateStart and dateEnd must have at least
            // four characters, because its first four are taken as the year.
            for (Product p : products) {
                JSONObject json = p.toJson();
                // The "ticket" key is removed from each product's JSON before it goes into the
                // array. The array keeps the input order.
                json.remove("ticket");
                productArray.put(json);
                // Once a second year has been found, later products are still added to the array,
                // but their dates are no longer checked.
                if(crossYear){
                    continue;
                }
                String year;
                if(!TextUtils.isEmpty(p.dateStart)){
                    year = p.dateStart.substring(0, 4);
                    // The first non-empty year becomes firstYear, and any later date in another
                    // year sets crossYear. For example, one product starting and ending in year A
                    // followed by one starting in year B gives cross_year 1.
                    if(TextUtils.isEmpty(firstYear)||firstYear.equals(year)){
                        firstYear = year;
                    }else{
                        crossYear = true;
                        continue;
                    }
                }
                if(!TextUtils.isEmpty(p.dateEnd)){
                    year = p.dateEnd.substring(0,4);
                    if(TextUtils.isEmpty(firstYear)||firstYear.equals(year)){
                        firstYear = year;
                    }else{
                        crossYear = true;
                        continue;
                    }
                }
            }

            // cross_year is sent as the int 1 or 0, not as a JSON boolean.
            postParam.put("cross_year",crossYear?1:0);
            postParam.put("product_type", productType);
            postParam.put("product", productArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built with false as the third argument, unlike the other /shopactivity requests in this
        // class, which pass true.
        ApiRequest request = new ApiRequest(PATH_SHOP_ACTIVITY_PREVIEW, "POST", false);
        String param = postParam.toString();
        request.setEntity2(new StringEntity(param, "utf-8"));
        // The whole preview body is logged under an empty tag.
        AppLog.debug("", param);
        UpdateCheckTask task = new UpdateCheckTask(handler);


        task.execute(request);
        return task;
    }


}
