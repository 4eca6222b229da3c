/*
 * Implements ShopRepository by building one ApiRequest per call for shop, activity, order, review,
 * follower, message and certification endpoints, starting it in a new UpdateCheckTask and
 * returning that task. Most methods pass the caller's ResponseHandler straight to the task. Eight
 * instead wrap a typed callback in a handler such as FollowListHandler or
 * CertificationInfoHandler, passing this service along, and that handler parses the response
 * first. Paths come from the constants below, with ids appended or formatted in, while two
 * requests name a method such as "shop.recommend" instead. The service keeps no fields, so calls
 * do not depend on one another's order.
 */
package app.order.api;

import android.content.Context;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.Product;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.RequestTask;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.util.AppLog;

public class ShopService implements ShopRepository {


    /**
     * These are method names rather than paths; they go to the two-argument ApiRequest constructor
     * in updateShopState and loadNearbyShops.
     */
    public static final String SHOP_RECOMMEND_METHOD = "shop.recommend";
    public static final String SHOP_FOLLOW_METHOD = "shop.follow";
    public static final String CERTIFICATION_PATH = "/shopcertification";
    /**
     * Filled with String.format, so id 8 gives "/shopcertification/8"; submitCertification fills
     * it with a genre id instead.
     */
    public static final String CERTIFICATION_DETAIL_PATH = "/shopcertification/%d";

    public static final String ACTIVITY_RELEASE_EVENT = "new_activity_release";
    public static final String ACTIVITY_CREATE_EVENT = "new_activity_create";
    public static final String ACTIVITY_STATUS_CHANGED_EVENT = "activty_status_changed";
    public static final String ACTIVITY_DRAFT_DELETED_EVENT = "activity_draft_deleted";
    public static final String REGISTER_SHOP_SUCCESS_EVENT = "register_shop_success";
    public static final String SHOP_EDIT_SUCCESS_EVENT = "shop_edit_success";

    public static final String EDIT_PATH = "/shop/edit";

    public static final String AUTHEN_VERIFY_CODE_PATH = "/shopauthen/verifycode";
    public static final String AUTHEN_VERIFY_PATH = "/shopauthen/verify";
    public static final String SHOP_DETAIL_PATH = "/shop/detail";
    public static final String ACTIVITY_LIST_PATH = "/shop/actlist";

    public static final String SHOP_AUTHEN_PATH = "/shopauthen";
    public static final String ACTIVITY_PATH = "/shopactivity";
    public static final String ACTIVITY_TEMPLATE_PATH = ACTIVITY_PATH + "/template";
    public static final String ACTIVITY_PREVIEW_PATH = ACTIVITY_PATH + "/preview";
    /**
     * Formatted with an id, so 42 gives "/shopactivity/42/preview".
     */
    public static final String ACTIVITY_PREVIEW_ID_PATH = ACTIVITY_PATH + "/%d/preview";
    public static final String ONLINE_PATH = "/online";
    public static final String OFFLINE_PATH = "/offline";
    public static final String DRAFT_DELETE_PATH = "/draftdel";
    public static final String ORDER_VERIFY_PATH = "/shoporder/verify";
    public static final String ORDER_CONSUME_PATH = "/shoporder/consume";
    public static final String REVIEW_PATH = "/shopreview";
    public static final String FOLLOW_PATH = "/shopfollow";
    public static final String MESSAGE_PATH = "/shopmessage";
    /**
     * %s accepts any object: a Long 7 gives "/shopconsult/7/reply", and a null id gives
     * "/shopconsult/null/reply".
     */
    public static final String CONSULT_REPLY_PATH = "/shopconsult/%s/reply";

    public ShopService() {

    }


    /**
     * Sends a GET for the shop detail by "id", and ShopDetailHandler parses the response for the
     * ShopCallback, so the caller never sees raw data.
     */
    @Override
    public UpdateCheckTask loadShopDetail(long shopId, ShopCallback callback) {
        final ApiRequest request = new ApiRequest(SHOP_DETAIL_PATH, "GET", false);
        request.putLong("id", shopId);
        UpdateCheckTask task = new UpdateCheckTask(new ShopDetailHandler(this, callback));
        task.execute(request);
        return task;
    }

    /**
     * Sends a GET to "/shopauthen" with no parameters, and the raw response goes to the caller's
     * handler.
     */
    @Override
    public UpdateCheckTask loadMyShops(ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(SHOP_AUTHEN_PATH, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * POSTs name as "verify_code" to "/shoporder/consume", and the handler receives the raw
     * response.
     */
    @Override
    public UpdateCheckTask loadShopTags(String name, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(ORDER_CONSUME_PATH, "POST", true);
        request.putParam("verify_code", name);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * Sends a PUT with no parameters to a path built from the id, so 15 gives
     * "/shopactivity/15/draftdel".
     */
    @Override
    public UpdateCheckTask loadShopPhotos(long shopId, ResponseHandler handler) {
        String path = "/" + shopId;
        final ApiRequest request = new ApiRequest(ACTIVITY_PATH + path + DRAFT_DELETE_PATH, "PUT", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends a GET for one activity preview, with the id formatted into ACTIVITY_PREVIEW_ID_PATH.
     */
    @Override
    public UpdateCheckTask loadShopMenu(long shopId, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(String.format(ACTIVITY_PREVIEW_ID_PATH, shopId), "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * POSTs name as "verify_code" to "/shopauthen/verify".
     */
    @Override
    public UpdateCheckTask loadShopByName(String name, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(AUTHEN_VERIFY_PATH, "POST", true);
        request.putParam("verify_code", name);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * LocationHelper.fillParams adds its location parameters first, then the id and paging fields
     * follow, with collection sent as "reviewers_num". ActivityListHandler turns the response into
     * WeekItemCallback results.
     */
    @Override
    public UpdateCheckTask loadWeekItems(long shopId, int collection, int offset, int pageSize, WeekItemCallback callback) {
        final ApiRequest request = new ApiRequest(ACTIVITY_LIST_PATH, "GET", false);
        LocationHelper.fillParams(request);
        request.putLong("id", shopId);
        request.putInt("reviewers_num", collection);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);
        UpdateCheckTask task = new UpdateCheckTask(new ActivityListHandler(this, callback));
        task.execute(request);
        return task;
    }


    /**
     * Sends a GET for the activity template list, with shopId sent as "genre_id".
     */
    @Override
    public UpdateCheckTask loadShopComments(long shopId, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(ACTIVITY_TEMPLATE_PATH, "GET", true);
        request.putLong("genre_id", shopId);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends a parameterless PUT to "/shopactivity/{id}/online", so 15 gives
     * "/shopactivity/15/online".
     */
    @Override
    public UpdateCheckTask loadProducts(long shopId, ResponseHandler handler) {
        String path = "/" + shopId;
        final ApiRequest request = new ApiRequest(ACTIVITY_PATH + path + ONLINE_PATH, "PUT", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends "id" and "status" under the "shop.follow" method name, and SuccessHandler reports the
     * outcome to the ShopDoneCallback.
     */
    @Override
    public UpdateCheckTask updateShopState(long shopId, int state, ShopDoneCallback callback) {
        final ApiRequest request = new ApiRequest(SHOP_FOLLOW_METHOD, false);
        // The two-argument constructor is given no HTTP method, so POST is set here.
        request.setMethod("POST");
        request.putLong("id", shopId);
        request.putInt("status", state);
        UpdateCheckTask task = new UpdateCheckTask(new SuccessHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask loadNearbyShops(Context context, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(SHOP_RECOMMEND_METHOD, false);
        // Sends the current city's id, or the pending city's id when getCurrentCity() returns
        // null.
        request.putParam("city_id", (LocationHelper.getInstance().getCurrentCity() != null ? LocationHelper.getInstance().getCurrentCity() : LocationHelper.getInstance().getPendingCity()).getId());
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * POSTs to "/shop/edit", and the keys differ from the parameter names: name goes as "title",
     * city as "city_name", district as "address", address as "summary" and phone as "tel".
     * Province and genreId ("genre_id") keep their names.
     */
    @Override
    public UpdateCheckTask registerShop(String icon, String name, String address, String phone, int genreId, String province, String city, String district, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(EDIT_PATH, "POST", true);
        request.putParam("icon", icon);
        request.putParam("title", name);
        request.putParam("city_name", city);
        request.putParam("province", province);
        request.putParam("address", district);
        request.putInt("genre_id", genreId);
        request.putParam("summary", address);
        request.putParam("tel", phone);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * PUTs a JSON body to "/shopauthen" holding only the non-empty fields. TextUtils.isEmpty
     * treats null and "" alike, so a null bankName simply omits "bank_name". Some keys are
     * renamed, such as bankCardId to "card_number" and bankCardHolder to "card_name".
     */
    @Override
    public UpdateCheckTask registerShopDetails(String bankName, String bankBranch, String bankCardId, String bankCardHolder, String contact, String phone, String province, String city, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(SHOP_AUTHEN_PATH, "PUT", true);
        try {
            final JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(bankName)) jsonObject.put("bank_name", bankName);
            if (!TextUtils.isEmpty(bankBranch)) jsonObject.put("bank_branch", bankBranch);
            if (!TextUtils.isEmpty(bankCardId)) jsonObject.put("card_number", bankCardId);
            if (!TextUtils.isEmpty(bankCardHolder))
                jsonObject.put("card_name", bankCardHolder);
            if (!TextUtils.isEmpty(contact)) jsonObject.put("contacts", contact);
            if (!TextUtils.isEmpty(phone)) jsonObject.put("tel", phone);
            if (!TextUtils.isEmpty(province)) jsonObject.put("province", province);
            if (!TextUtils.isEmpty(city)) jsonObject.put("city", city);
            request.setEntity2(new cz.msebera.android.httpclient.entity.StringEntity(jsonObject.toString(), "UTF-8"));
            // The JSON content type is set together with the body; if building the JSON throws,
            // neither is set and the request still runs.
            request.addHeader("Content-Type", "application/json; charset=utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * Sends a GET to "/shopmessage" with title as "type" plus offset and pagesize, and
     * MessageListHandler parses the reply for the MessageListCallback.
     */
    @Override
    public UpdateCheckTask searchShopsWithFilter(String title, int offset, int pageSize, MessageListCallback callback) {
        final ApiRequest request = new ApiRequest(MESSAGE_PATH, "GET", true);
        request.putParam("type", title);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);
        UpdateCheckTask task = new UpdateCheckTask(new MessageListHandler(this, callback));
        task.execute(request);
        return task;
    }


    /**
     * Sends a GET to "/shopactivity" filtered by "title", with offset and pagesize, and the raw
     * response goes to the handler.
     */
    @Override
    public UpdateCheckTask searchShops(String title, int offset, int pageSize, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(ACTIVITY_PATH, "GET", true);
        request.putParam("title", title);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * POSTs key as "verify_code" to "/shoporder/verify".
     */
    @Override
    public UpdateCheckTask loadShopByKey(String key, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(ORDER_VERIFY_PATH, "POST", true);
        request.putParam("verify_code", key);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * POSTs to "/shopreview" and adds each field only when it has a value: "act_id" when shopId is
     * above 0, "comment" for non-empty content, and "pics" for a non-empty list. With shopId 0,
     * empty content and a null list, the request carries none of them.
     */
    @Override
    public UpdateCheckTask updateShopImages(long shopId, String content, List<String> imageUrls, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(REVIEW_PATH, "POST", true);
        if (shopId > 0) {
            request.putLong("act_id", shopId);
        }

        if (!TextUtils.isEmpty(content)) {
            request.putParam("comment", content);
        }
        if (imageUrls != null && !imageUrls.isEmpty()) {
            // The URLs become one JSON array value, so a list of "a.jpg" and "b.jpg" gives
            // ["a.jpg","b.jpg"].
            request.putParam("pics", new JSONArray(imageUrls));
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * PUTs name as "content" to the reply path formatted with shopId.
     */
    @Override
    public UpdateCheckTask deleteShopTag(Long shopId, String name, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(String.format(CONSULT_REPLY_PATH, shopId), "PUT", true);
        request.putParam("content", name);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * Sends a GET to "/shopauthen/verifycode" with no parameters.
     */
    @Override
    public UpdateCheckTask loadShopList(ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(AUTHEN_VERIFY_CODE_PATH, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends a PUT to "/shopactivity/{id}/offline", with reason as "offline_reason".
     */
    @Override
    public UpdateCheckTask updateShopName(long shopId, String reason, ResponseHandler handler) {
        String path = "/" + shopId;
        final ApiRequest request = new ApiRequest(ACTIVITY_PATH + path + OFFLINE_PATH, "PUT", true);
        request.putParam("offline_reason", reason);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * Serializes the EditAct once, logs that JSON at debug level and sends the same string as a
     * UTF-8 body.
     */
    @Override
    public UpdateCheckTask saveShopEdit(EditAct editAct, ResponseHandler handler) {
        final ApiRequest request;
        // A positive inputActivityId sends a PUT to "/shopactivity/{id}". Zero or a negative value
        // sends a POST to the collection. Both carry the whole EditAct as the JSON body.
        if (editAct.inputActivityId > 0) {
            request = new ApiRequest(ACTIVITY_PATH + '/' + editAct.inputActivityId, "PUT", true);
        } else {
            request = new ApiRequest(ACTIVITY_PATH, "POST", true);
        }
        String json = editAct.toJson().toString();
        request.setEntity2(new cz.msebera.android.httpclient.entity.StringEntity(json, "utf-8"));
        AppLog.debug("request actStr : " + json);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * Sends a GET for one activity at "/shopactivity/{activityId}".
     */
    @Override
    public UpdateCheckTask loadShop(long activityId, ResponseHandler handler) {
        final ApiRequest request = new ApiRequest(ACTIVITY_PATH + "/" + activityId, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }

    /**
     * POSTs to the preview path a body holding every product's JSON without its "ticket" key,
     * "product_type" from howtouse, and a 0 or 1 "cross_year" flag. An empty product list sends an
     * empty "product" array with cross_year 0.
     */
    @Override
    public UpdateCheckTask saveProducts(List<Product> products, int howtouse, ResponseHandler handler) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonProducts = new JSONArray();
            String lastYear = null;
            boolean crossYear = false;
            for (Product product : products) {
                JSONObject productJson = product.toJson();
                productJson.remove("ticket");
                jsonProducts.put(productJson);

                // The scan compares the first four characters of each non-empty dateStart and
                // dateEnd with the first year recorded. The first mismatch sets crossYear and ends
                // the scanning, though later products are still serialized. For example, with year
                // prefixes Y, Y, then Z, the third check sets the flag.
                if (!crossYear) {
                    if (!TextUtils.isEmpty(product.dateStart)) {
                        // A non-empty date must be at least four characters long, or substring
                        // throws.
                        String year = product.dateStart.substring(0, 4);
                        // An empty lastYear means no year has been recorded yet, so the first one
                        // found is stored.
                        if (TextUtils.isEmpty(lastYear) || lastYear.equals(year)) {
                            lastYear = year;
                        } else {
                            crossYear = true;
                        }
                    }
                    if (!TextUtils.isEmpty(product.dateEnd)) {
                        String year = product.dateEnd.substring(0, 4);
                        if (TextUtils.isEmpty(lastYear) || lastYear.equals(year)) {
                            lastYear = year;
                        } else {
                            crossYear = true;
                        }
                    }
                }
            }
            jsonObject.put("cross_year", crossYear ? 1 : 0);
            jsonObject.put("product_type", howtouse);
            jsonObject.put("product", jsonProducts);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ApiRequest request = new ApiRequest(ACTIVITY_PREVIEW_PATH, "POST", false);
        String jsonStr = jsonObject.toString();
        request.setEntity2(new cz.msebera.android.httpclient.entity.StringEntity(jsonStr, "utf-8"));
        AppLog.debug("", jsonStr);
        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;
    }


    /**
     * Sends a GET to "/shopfollow" for one shop with offset and pagesize, and FollowListHandler
     * builds the User list and count.
     */
    @Override
    public UpdateCheckTask loadShopPage(long shopId, int offset, int pageSize, UserListCallback callback) {
        final ApiRequest request = new ApiRequest(FOLLOW_PATH, "GET", false);
        request.putLong("shop_id", shopId);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);
        UpdateCheckTask task = new UpdateCheckTask(new FollowListHandler(this, callback));
        task.execute(request);
        return task;
    }

    /**
     * Sends a GET to "/shopcertification" with category as "certify_status", and
     * ShopGenreListHandler parses it for the GenreCallback.
     */
    @Override
    public RequestTask loadGenres(int category, GenreCallback callback) {
        final ApiRequest request = new ApiRequest(CERTIFICATION_PATH, "GET", true);
        request.putInt("certify_status", category);

        UpdateCheckTask task = new UpdateCheckTask(new ShopGenreListHandler(this, callback));
        task.execute(request);
        return task;
    }

    /**
     * Sends a GET for one certification at the formatted detail path, and CertificationInfoHandler
     * splits the reply into the shop, person and company parts.
     */
    @Override
    public RequestTask loadShopCertification(long shopId, CertificationCallback callback) {
        final ApiRequest request = new ApiRequest(String.format(CERTIFICATION_DETAIL_PATH, shopId), "GET", true);

        UpdateCheckTask task = new UpdateCheckTask(new CertificationInfoHandler(this, callback));
        task.execute(request);
        return task;
    }

    /**
     * PUTs to the detail path formatted with genreId, so genre 3 gives "/shopcertification/3". The
     * body holds the data list under one key chosen by subjectType, plus "status" from category,
     * "subject" and "genre_id".
     */
    @Override
    public RequestTask submitCertification(int category, int genreId, int subjectType, List<CertificationData> data, ShopIdCallback callback) {
        final ApiRequest request = new ApiRequest(String.format(CERTIFICATION_DETAIL_PATH, genreId), "PUT", true);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonData = new JSONArray();
        // Each item goes in through its own toJson, and an empty list sends an empty array under
        // the chosen key.
        for (CertificationData d : data) {
            jsonData.put(d.toJson());
        }
        try {
            // subject type 2 is a company certification
            if (subjectType == 2) {
                jsonObject.put("company_data", jsonData);
            } else {
                jsonObject.put("person_data", jsonData);
            }
            jsonObject.put("status", category);
            jsonObject.put("subject", subjectType);
            jsonObject.put("genre_id", genreId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setEntity2(new cz.msebera.android.httpclient.entity.StringEntity(jsonObject.toString(), "utf-8"));
        AppLog.error("", jsonObject.toString());

        UpdateCheckTask task = new UpdateCheckTask(new CertificationSubmitHandler(this, callback));
        task.execute(request);
        return task;
    }


}
