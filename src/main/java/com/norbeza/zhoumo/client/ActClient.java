/*
 * Builds the network requests for activity lists, search, details, follows, coupons and tickets.
 * Nearly every method fills one ApiParams with an API name or path and its parameters, wraps it in
 * an ApiRequest bound to the caller's listener and returns it. getActList instead builds a
 * ZWRequest and executes its task before returning. Location is added either through
 * LocationHelper.fillParams or by reading the current location directly. ListParam holds optional
 * list filters and uses reflection to read them from an Intent and to copy them into request
 * parameters by field name.
 */
package com.norbeza.zhoumo.client;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import app.local.LocationHelper;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ActClient {

    public static final String ORDER_COUPON_UPDATE = "order_coupon_update";

    public static final String DETAIL_API = "activity.detail";

    public static final String FOLLOW_API = "activity.follow";

    public static final String CANCEL_FOLLOW_API = "activity.cancelfollow";

    public static final String HOME_LIST_PATH = "/activity/homeList";

    public static final String USER_COUPON_API = "user.coupon";

    public static final String COUPON_LIST_API = "coupon.list";

    public static final String TICKET_PATH = "/activity/ticket";

    public static final String RECOMMEND_PATH = "/activity/recommend";

    public static final String DAILY_LIST_PATH = "/activity/dailylist";

    public static final String NEARBY_PATH = "/activity/nearby";

    public static final String ACTIVITY_PATH = "/activity";

    public static final String INTERESTED_PATH = "activity/interested";

    public static final String COUPON_CONVERT_PATH = "/coupon/convert";

    /**
     * Sent as fields_version by the home list, search, detail, nearby and activity-list requests;
     * the other requests do not send it.
     */
    private static final String FIELDS_VERSION = "3.3";

    public static ApiRequest getHomeList(Context context, int offset, int pageSize, ApiListener listener) {
        ApiParams params = new ApiParams(HOME_LIST_PATH, false);
        // Here the location parameters come from LocationHelper.fillParams, whereas
        // getHomeListByParam adds lat and lon itself and only when a location is known.
        LocationHelper.fillParams(params);

        params.put("fields_version", FIELDS_VERSION);
        params.put("offset", offset);
        params.put("pagesize", pageSize);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getHomeListByParam(Context context, ListParam param, int offset, int pageSize, ApiListener listener) {
        ApiParams params = new ApiParams(HOME_LIST_PATH, false);

        // The lat/lon pair is added only when LocationHelper has a location; otherwise the request
        // goes without it.
        if (LocationHelper.getInstance().getCurrentLocation() != null) {
            Location loc = LocationHelper.getInstance().getCurrentLocation();
            params.put("lat", String.valueOf(loc.getLatitude()));
            params.put("lon", String.valueOf(loc.getLongitude()));
        }

        // Filters are copied after the device location, so a ListParam with its own lat or lon set
        // puts those names a second time. Paging and fields_version come last, after the filters.
        param.setArgumentForRequest(params);

        params.put("offset", offset);
        params.put("pagesize", pageSize);
        params.put("fields_version", FIELDS_VERSION);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest searchActivities(Context context, String keyWord, int offset, int pageSize, ApiListener listener) {
        // Only keyword is set, so keyword is the only ListParam field that becomes a parameter;
        // every other field stays null and is skipped.
        ListParam param = new ListParam();
        param.keyword = keyWord;
        return getHomeListByParam(context, param, offset, pageSize, listener);
    }

    /** A place's current acts, for the old place screen; the reply comes back as "activity.List". */
    public static com.norbeza.lib.network.client.ZWClientAsyncTask getActList(Context context, long poiId, int offset, int pageSize,
                                                                              com.norbeza.lib.network.client.ZWResponseHandler handler) {
        com.norbeza.lib.network.client.ZWRequest request = new com.norbeza.lib.network.client.ZWRequest("activity.List", false);
        request.addLongParam("poi_id", poiId);
        request.addIntParam("offset", offset);
        request.addIntParam("pagesize", pageSize);
        com.norbeza.lib.network.client.ZWClientAsyncTask task = new com.norbeza.lib.network.client.ZWClientAsyncTask(handler);
        task.execute(request);
        return task;
    }

    public static ApiRequest getActivityDetail(Context context, long id, ApiListener listener) {
        ApiParams params = new ApiParams(DETAIL_API, false);

        // The location is read once into loc, so the null check and the lat/lon reads use the same
        // value.
        Location loc = LocationHelper.getInstance().getCurrentLocation();
        if (loc != null) {
            params.put("lat", String.valueOf(loc.getLatitude()));
            params.put("lon", String.valueOf(loc.getLongitude()));
        }

        params.put("id", id);
        params.put("fields_version", FIELDS_VERSION);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest followActivity(long activityId, String source, ApiListener listener) {
        ApiParams params = new ApiParams(FOLLOW_API, false);

        // Follow and unfollow are both sent as POST. The source parameter is optional and is left
        // out when it is null or empty.
        params.setMethod("POST");

        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }

        params.put("activity_id", activityId);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest cancelFollowActivity(long activityId, String source, ApiListener listener) {
        ApiParams params = new ApiParams(CANCEL_FOLLOW_API, false);

        params.setMethod("POST");

        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }

        params.put("activity_id", activityId);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;

    }

    public static ApiRequest getUserCoupons(long userId, int pageSize, int offset, ApiListener listener) {
        ApiParams params = new ApiParams(USER_COUPON_API, true);

        params.put("user_id", userId);
        params.put("pagesize", pageSize);
        params.put("offset", offset);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getCouponList(long activity_id, long schedule_id,
                                           long ticket_id, double money, ApiListener listener) {
        ApiParams params = new ApiParams(COUPON_LIST_API, true);

        params.put("activity_id", activity_id);
        params.put("schedule_id", schedule_id);
        params.put("ticket_id", ticket_id);
        // Non-positive amounts are sent as 0.0. For example, money -3.5 gives "0.0", 0 gives "0.0"
        // and 12.5 gives "12.5". NaN fails the <= test, so it is sent as "NaN".
        params.put("money", "" + (money <= 0.0 ? 0.0 : money));

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest convertCoupon(String secret, ApiListener listener) {
        // This constructor takes the HTTP method directly, instead of a later setMethod call as in
        // followActivity.
        ApiParams params = new ApiParams(COUPON_CONVERT_PATH, "POST", true);

        params.put("code", secret);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getTicket(long ticketId, ApiListener listener) {
        ApiParams params = new ApiParams(TICKET_PATH, "GET", false);

        params.put("id", ticketId);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getRecommendActivities(long actId, ApiListener listener) {
        ApiParams params = new ApiParams(RECOMMEND_PATH, "GET", false);

        params.put("activity_id", actId);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getDailyList(Context context, int offset, int pageSize,ApiListener listener){
        ApiParams params = new ApiParams(DAILY_LIST_PATH, "GET", false);

        // Unlike the home list, this request sends no fields_version.
        LocationHelper.fillParams(params);

        params.put("offset", offset);
        params.put("pagesize", pageSize);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    /**
     * lat and lon come from the caller as strings rather than from LocationHelper, so the search
     * can be centred on any point.
     */
    public static ApiRequest getNearbyActivities(String lat, String lon, int offset, int pageSize, String sort, ApiListener listener) {
        ApiParams params = new ApiParams(NEARBY_PATH, "GET", false);

        params.put("fields_version", FIELDS_VERSION);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("sort", sort);

        params.put("offset", offset);
        params.put("pagesize", pageSize);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getActivityList(Context context, int offset, int pageSize, String sort, String calendar_date, int genre, ApiListener listener) {
        ApiParams params = new ApiParams(ACTIVITY_PATH, "GET", false);

        params.put("fields_version", FIELDS_VERSION);
        LocationHelper.fillParams(params);
        params.put("offset", offset);
        params.put("pagesize", pageSize);

        // shop_auth, is_valid and same_city are always sent as 1. sort and calendar_date are put
        // exactly as given, without any empty check.
        params.put("shop_auth", 1);

        params.put("is_valid", 1);

        params.put("genre_id", genre);

        params.put("same_city", 1);

        params.put("sort", sort);

        params.put("calendar_date", calendar_date);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    public static ApiRequest getInterestedActivities(long actId, int offset, int pageSize, ApiListener listener) {
        ApiParams params= new ApiParams(INTERESTED_PATH, "GET", false);

        // The activity id is sent as "id" here, while getRecommendActivities sends it as
        // "activity_id".
        params.put("id", actId);

        params.put("offset",offset);
        params.put("pagesize", pageSize);

        ApiRequest request = new ApiRequest(listener);
        request.setParams(new ApiParams[]{params});

        return request;
    }

    /**
     * Each field is a String named after its request parameter, because both reflective methods
     * map field name to key one to one, so adding a field adds a parameter. A non-String field
     * would make field.set in the Intent constructor throw IllegalArgumentException, which ends
     * its loop.
     */
    public static class ListParam implements Serializable {
        public String city_id;
        public String keyword;
        public String tag;
        public String genre_id;
        public String tags;
        public String fields;
        public String distance;
        public String top_session;
        public String poi_id;
        public String start_time;
        public String end_time;
        public String lon;
        public String lat;
        public String sort;
        public String is_valid;
        public String is_near;

        public String free;  // 筛选免费
        public String limited_discount; // 筛选打折
        public String sstime;
        public String eetime;
        public String setime;
        public String estime;

        public String same_city;
        public String exclude_activity;
        public String time; // 筛选时间，如 week

        public ListParam() {
        }

        // Fills every field from the intent extra of the same name
        public ListParam(Intent intent) {
            try {
                // getClass() reflects the runtime class, so on a subclass only the subclass's own
                // declared fields would be read. getDeclaredFields gives no particular order,
                // which does not matter here because each field is handled on its own.
                Field[] fields = getClass().getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    String name = field.getName();
                    String value = intent.getStringExtra(name);

                    // A missing or empty extra leaves the field null, and setArgumentForRequest
                    // then skips it. For example, keyword="" in the intent sends no keyword.
                    if (!TextUtils.isEmpty(value)) {
                        field.set(this, value);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Adds every non-null field as a request parameter of the same name
        public void setArgumentForRequest(ApiParams params) {
            try {
                Field[] fields = getClass().getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);

                    String name = field.getName();
                    Object value = field.get(this);

                    // Only null is skipped, so a field set to an empty string in code is still
                    // sent as an empty value.
                    if (value != null) {
                        params.put(name, String.valueOf(value));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

}
