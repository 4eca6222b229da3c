/*
 * Exposes native Android features to React Native JavaScript under the module name
 * "NativeToRNManager": toasts, screen navigation, sharing, analytics, per-user key-value storage,
 * pickers, payment and coupon screens, and a generic HTTP call. Most methods look up the current
 * Activity at call time and do nothing when it is null, finishing, or not the type they need. So a
 * call made while no suitable screen is in front is dropped without an error reaching JavaScript.
 * Results go back through Callbacks. saveInfo and localInfoWithcallback read and write the same
 * SharedPreferences file, named after the logged-in user's id, through the shared sp field.
 */
package com.norbeza.zhoumo.react.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.data.Coupon;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.share.order.ShareOrderActivity;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.ui.activity.CouponActivity;
import com.norbeza.zhoumo.ui.activity.DiscountActivity;
import com.norbeza.zhoumo.ui.activity.MyComplaintsActivity;
import com.norbeza.zhoumo.util.ReactUtils;

import app.config.InAppRouter;
import app.order.api.MiscApi;
import app.startup.AppConfig;
import app.local.LocationHelper;
import app.network.task.UpdateCheckTask;
import app.common.util.AnalyticsTracker;
import app.common.util.AppHelper;
import app.common.util.ShareUtil;
import app.user.UserSession;
import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.AppUtil;
import app.util.GlideManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生-> RN
 */
public class NativeToRNModule extends ReactContextBaseJavaModule {

    /**
     * Holds whichever per-user preferences file the last saveInfo or localInfoWithcallback call
     * opened. Each of those methods reassigns it before use, so no value carries over between
     * calls.
     */
    public SharedPreferences sp = null;

    /**
     * Key under which JavaScript reads Toast.LENGTH_SHORT from getConstants, so the duration it
     * passes to show matches what Toast expects.
     */
    public static final String DURATION_SHORT_KEY = "SHORT";

    public static final String DURATION_LONG_KEY = "LONG";

    /**
     * Request code passed to startActivityForResult when selectCouponWithActivityID opens
     * CouponActivity, so its result can be told apart from the marketing screen's result.
     */
    public static final int COUPON_REQUEST_CODE = 257;

    /**
     * Request code used by selectMarketingWithActivityID when it opens DiscountActivity.
     */
    public static final int MARKETING_REQUEST_CODE = 258;


    public NativeToRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module by this name, not by the Java class name.
        return "NativeToRNManager";
    }

    /**
     * The duration goes straight to Toast.makeText. JavaScript is expected to pass one of the two
     * constants from getConstants.
     */
    @ReactMethod
    public void show(String message, int duration){
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }


    /**
     * Uses the short toast duration for errors. The long one is used by showNoticeUnderNavigation
     * below.
     */
    @ReactMethod
    public void showErrorUnderNavigation(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    @ReactMethod
    public void showNoticeUnderNavigation(String message) {
        show(message, Toast.LENGTH_LONG);
    }


    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * Reads relation_id and category from the extra map and passes them to the share dialog along
     * with the link, title, text and image.
     */
    @ReactMethod
    public void shareWithTitle(final String url, final String title, final String content,final String imageUrl,ReadableMap extra) {
        // relation_id stays 0 when the key is missing or its text is not a whole number. Any
        // exception from parsing is swallowed.
        long relation_id=0;
        try {
            relation_id = Long.parseLong(extra.getString("relation_id"));
        }catch (Exception e){

        }
        ShareUtil.startShareDialog(getCurrentActivity(), title, content, extra.getString("category"), relation_id, url, imageUrl);
    }


    /**
     * Closes the current screen. If no Activity is present, or it is already finishing, nothing
     * happens.
     */
    @ReactMethod
    public void realBack() {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            getCurrentActivity().finish();
        }
    }

    /**
     * Sends the logged-in user's shop id, icon and title, together with the app's service phone
     * and message, to JavaScript as a single map.
     */
    @ReactMethod
    public void shopInfo(Callback callback) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            // When no user is logged in, the method returns without invoking the callback.
            // JavaScript then never gets an answer for this call.
            if (!UserSession.getInstance().isLoggedIn()) {
                return;
            }
            JSONObject mJSONObject = new JSONObject();
            WritableMap writableMap = null;
            Shop mShop = UserSession.getInstance().currentUser.getShop();

            try {
                mJSONObject.put("id", mShop.getId());
                mJSONObject.put("icon", mShop.getIcon());
                mJSONObject.put("title", mShop.getTitle());
                mJSONObject.put("service_phone", AppConfig.contact.mServicePhone);
                mJSONObject.put("service_message", AppConfig.contact.mServiceMessage);
                writableMap = ReactUtils.toWritableMap(mJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // writableMap stays null if any put or the conversion threw. In that case the callback
            // is also never invoked.
            if (writableMap != null) {
                callback.invoke(writableMap);
            }
        }
    }

    /**
     * Only a ZMReactActivity that is not destroyed can show the verification dialog for the given
     * phone number. Other screens ignore the call.
     */
    @ReactMethod
    public void authPhone(String phone) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            if (!AppUtil.isActivityDestroyed(activity))
                activity.showVerifyDialog(phone);
        }
    }

    /**
     * Parses the url into a Uri and hands it to InAppRouter together with the title. The router
     * picks the screen that opens it.
     */
    @ReactMethod
    public void openURL(String url, String title) {
        if (getCurrentActivity() != null) {
            Uri uri = Uri.parse(url);
            InAppRouter.handleUri(getCurrentActivity(), uri, title);
        }
    }

    /**
     * Only has an effect while MainActivity is in front. It then refreshes that activity's
     * userFragment, if one exists.
     */
    @ReactMethod
    public void shopService() {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing() && getCurrentActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) getCurrentActivity();
            // React methods run off the main thread. The fragment refresh is posted to the UI
            // thread because it touches views.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mainActivity.userFragment != null) {
                        mainActivity.userFragment.refresh();
                    }
                }
            });
        }
    }

    /**
     * Flattens the JavaScript parameters into string values for AnalyticsTracker.
     */
    @ReactMethod
    public void reportEvent(final String eventName, ReadableMap parameters) {
        Map<String, String> data = new HashMap<>();
        if (parameters != null) {
            ReadableMapKeySetIterator iterator = parameters.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType readableType = parameters.getType(key);
                // There is no default branch. Keys whose type is Null, Map or Array are left out
                // of the tracked data.
                switch (readableType) {
                    case Boolean:
                        data.put(key, String.valueOf(parameters.getBoolean(key)));
                        break;
                    case Number:
                        try {
                            // Whole numbers are sent without a decimal part. For example, 3.0
                            // becomes "3" and 2.5 becomes "2.5". If getInt throws, the catch block
                            // stores the double form instead.
                            data.put(key, parameters.getDouble(key) == parameters.getInt(key) ? String.valueOf(parameters.getInt(key)) : String.valueOf(parameters.getDouble(key)));
                        } catch (Exception e) {
                            data.put(key, String.valueOf(parameters.getDouble(key)));
                        }
                        break;
                    case String:
                        data.put(key, parameters.getString(key));
                        break;
                }
            }
        }

        AnalyticsTracker.trackEvent(eventName, data);

    }

    /**
     * Sends the same page timing twice: once to MiscApi.submitFeedback with the type "page", and
     * once to AnalyticsTracker.trackPage.
     */
    @ReactMethod
    public void reportPage(final String name, Double start, Double end, ReadableMap parameters) {
        try {
            MiscApi api = new MiscApi();
            // longValue drops any fraction of the JavaScript timestamps. If the parameter
            // conversion throws, neither report is sent, because both calls sit in the same try
            // block.
            api.submitFeedback(start.longValue(), end.longValue(), name, "page", ReactUtils.toJSONObject(parameters));
            AnalyticsTracker.trackPage(name, start.longValue(), end.longValue(), ReactUtils.toJSONObject(parameters));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Warms Glide's memory and disk caches for the url without displaying it. Later loads of the
     * same url can then be served from the cache.
     */
    @ReactMethod
    public void localImageWithUrl(String url) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            GlideManager.getRequestManager(getCurrentActivity())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .preload();
        }
    }

    /**
     * Opens the review screen for the order, passing its id under the key "order_num". The request
     * code is 0.
     */
    @ReactMethod
    public void createReviewWithOrderID(String orderID) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            Intent intent = new Intent(getCurrentActivity(), AddReviewActivity.class);
            intent.putExtra("order_num", orderID);
            getCurrentActivity().startActivityForResult(intent, 0);
        }
    }

    /**
     * Only a ZMReactActivity has setTitleAsync. On other screens the title change is ignored.
     */
    @ReactMethod
    public void changeNavigationTitle(String title) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setTitleAsync(title);
            }
        }
    }

    /**
     * Writes each key of the request map into a preferences file named after the current user's
     * id. Each user therefore keeps separate saved values, which localInfoWithcallback reads back.
     */
    @ReactMethod
    public void saveInfo(ReadableMap request) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            CommonUser user = UserSession.getInstance().currentUser;
            if (activity != null && user != null) {
                sp = activity.getSharedPreferences(user.getId() + "", Context.MODE_PRIVATE);
                try {
                    JSONObject params = ReactUtils.toJSONObject(request);
                    SharedPreferences.Editor editor = sp.edit();
                    Iterator<String> iterator = params.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object obj = params.opt(key);
                        // JSON nulls are skipped rather than stored. An existing value under that
                        // key is left as it was.
                        if (JSONObject.NULL.equals(obj)) {
                            continue;
                        }
                        if (obj instanceof String) {
                            editor.putString(key, (String) obj);
                        } else if (obj instanceof Integer) {
                            editor.putInt(key, (Integer) obj);
                        } else if (obj instanceof Double) {
                            float f = Float.parseFloat(String.valueOf(obj));
                            editor.putFloat(key, f);
                        } else if (obj instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) obj);
                        }

                    }

                    // apply commits in the background. A read that comes right after still sees
                    // the new values through the same SharedPreferences instance.
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns every entry in the current user's preferences file as one map, in the same file that
     * saveInfo writes. Nothing is returned when there is no user or the screen is not a
     * ZMReactActivity.
     */
    @ReactMethod
    public void localInfoWithcallback(Callback callback) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            CommonUser user = UserSession.getInstance().currentUser;
            if (activity != null && user != null) {
                sp = activity.getSharedPreferences(user.getId() + "", Context.MODE_PRIVATE);
                JSONObject mJSONObject = new JSONObject(sp.getAll());
                try {
                    callback.invoke(ReactUtils.toWritableMap(mJSONObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the order number, ticket name, brand name and address to the ZMReactActivity, which
     * starts the complaint flow.
     */
    @ReactMethod
    public void complainWithOrderID(String goodOrderNum, String ticketName, String brandName, String address) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity mActivity = (ZMReactActivity) getCurrentActivity();
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.startComplaint(goodOrderNum, ticketName, brandName, address);
            }
        }
    }

    /**
     * Opens the complaints list filtered by this order. The order number goes in under the key
     * "MyComplaints:OrderNum".
     */
    @ReactMethod
    public void complainResultWithOrderID(String orderID) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            Intent intent = new Intent(getCurrentActivity(), MyComplaintsActivity.class);
            intent.putExtra("MyComplaints:OrderNum", orderID);
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Both amounts arrive as strings. total_price must parse as a double and price as an int,
     * otherwise parsing throws before payOrder is reached. The parsed values go in the order
     * total, price, order id.
     */
    @ReactMethod
    public void payWithOrderID(String orderID, String price, String total_price) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity mActivity = (ZMReactActivity) getCurrentActivity();
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.payOrder(Double.parseDouble(total_price), Integer.parseInt(price), orderID);
            }
        }
    }

    /**
     * Tells other native screens that an order changed, by posting a "order_item_status_change"
     * event on the app EventBus.
     */
    @ReactMethod
    public void orderStatusChangeWithID(String orderID, int expired, String status) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("order_num", orderID);
        // The int expired is stored under "status", and the status text under "statusShow".
        // Listeners read them by these keys.
        data.put("status", expired);
        data.put("statusShow", status);

        BusEvent busEvent = new BusEvent("order_item_status_change");
        busEvent.payload = data;
        EventBus.getInstance().post(busEvent);
    }

    /**
     * Hands the button title, its color and the navigation items to the ZMReactActivity, which
     * sets up the right-hand bar button.
     */
    @ReactMethod
    public void showNavigationBarRightButton(String title, String titleColor, ReadableArray navs) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.callReactEvent(title, titleColor, navs);
            }
        }
    }

    /**
     * Opens the dialer for the number through AppUtil.dial, but only while a live Activity is
     * present.
     */
    @ReactMethod
    public void callNumber(String number) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            AppUtil.dial(getCurrentActivity(), number);
        }
    }

    /**
     * Converts the selectable dates to a JSONArray and opens the activity's calendar with
     * selectDate preselected.
     */
    @ReactMethod
    public void selectDateWithSourceDates(ReadableArray sourceDates, String selectDate) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            JSONArray array = null;
            try {
                // If conversion fails, array stays null and setupCalendar still receives it.
                array = ReactUtils.toJsonArray(sourceDates);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setupCalendar(array, selectDate);
            }
        }
    }

    /**
     * Each of the three levels is converted on its own. A level that fails to convert is passed as
     * null, while the other levels still reach the picker.
     */
    @ReactMethod
    public void selectProvince(ReadableMap province, ReadableMap city, ReadableMap district) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            JSONObject provinceJson;
            try {
                provinceJson = ReactUtils.toJSONObject(province);
            } catch (JSONException e) {
                e.printStackTrace();
                provinceJson = null;
            }
            JSONObject cityJson;
            try {
                cityJson = ReactUtils.toJSONObject(city);
            } catch (JSONException e) {
                e.printStackTrace();
                cityJson = null;
            }
            JSONObject districtJson = null;
            try {
                districtJson = ReactUtils.toJSONObject(district);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.showProvincePicker(provinceJson, cityJson, districtJson);
            }
        }
    }

    /**
     * Builds an OrderInfo from the order map and opens ShareOrderActivity with it as the "order"
     * extra. A conversion failure means no screen opens.
     */
    @ReactMethod
    public void shareOrder(ReadableMap order) {
        try {
            JSONObject orderJson = ReactUtils.toJSONObject(order);
            OrderInfo orderInfo = new OrderInfo(orderJson);
            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                Intent intent = new Intent(getCurrentActivity(), ShareOrderActivity.class);
                intent.putExtra("order", orderInfo);
                getCurrentActivity().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the full user record through user.toJSON. The callback is skipped when there is no
     * user or the screen is not a ZMReactActivity.
     */
    @ReactMethod
    public void userWithcallback(Callback callback) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            User user = UserSession.getInstance().currentUser;
            if (activity != null && user != null) {
                try {
                    callback.invoke(ReactUtils.toWritableMap(user.toJSON()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns only the mobile number, with the same conditions as userWithcallback.
     */
    @ReactMethod
    public void cellphoneWithcallback(Callback callback) {
        if (getCurrentActivity() instanceof ZMReactActivity) {
            ZMReactActivity activity = (ZMReactActivity) getCurrentActivity();
            User user = UserSession.getInstance().currentUser;
            if (activity != null && user != null) {
                callback.invoke(user.getMobile());
            }
        }
    }

    /**
     * Unboxes the coordinates and passes them, with key and url, to AppHelper.openMap.
     */
    @ReactMethod
    public void mapWithLat(Double lat, Double lng, String key, String url) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            AppHelper.openMap(getCurrentActivity(), lat.doubleValue(), lng.doubleValue(), key, url);
        }
    }

    /**
     * Opens DiscountActivity with the activity, schedule, ticket and amount. Blank ids become -1
     * and a blank money becomes 0. For example, activity_id "" gives -1, and money "12.5" gives
     * 12.5.
     */
    @ReactMethod
    public void selectMarketingWithActivityID(String activity_id, String schedule_id, ReadableMap ticket, String count, String money, String discount_id) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            Intent intent = new Intent(getCurrentActivity(), DiscountActivity.class);
            Ticket selectTicket = null;
            try {
                selectTicket = new Ticket(ReactUtils.toJSONObject(ticket));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle extras = new Bundle();
            extras.putInt("type", 2);
            extras.putLong("activity_id", Long.parseLong(ReactUtils.isEmpty(activity_id) ? "-1" : activity_id));
            extras.putLong("schedule_id", Long.parseLong(ReactUtils.isEmpty(schedule_id) ? "-1" : schedule_id));
            extras.putDouble("money", Double.parseDouble(ReactUtils.isEmpty(money) ? "0" : money));
            // Ticket id, price and count are added only when the ticket map converted. A blank
            // count then defaults to 1.
            if (selectTicket != null) {
                extras.putLong("ticket_id", selectTicket.getId());
                extras.putDouble("price", selectTicket.getPrice());
                extras.putInt("count", Integer.parseInt(ReactUtils.isEmpty(count) ? "1" : count));
            }
            extras.putLong("discount:id", Long.parseLong(ReactUtils.isEmpty(discount_id) ? "-1" : discount_id));
            intent.putExtras(extras);
            getCurrentActivity().startActivityForResult(intent, MARKETING_REQUEST_CODE);
            // Must run after startActivityForResult, because it sets the slide animation for the
            // transition that call just began.
            getCurrentActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Opens CouponActivity. The coupons from the useless map's "list" are split by status, and the
     * index of the chosen coupon is worked out first.
     */
    @ReactMethod
    public void selectCouponWithActivityID(String activity_id, String schedule_id, String ticket_id, String money, String coupon_id, ReadableMap useless) {
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            Intent intent = new Intent(getCurrentActivity(), CouponActivity.class);
            Bundle extras = new Bundle();
            ArrayList<Coupon> uselessList = new ArrayList<>();
            try {
                JSONObject jsonObject = ReactUtils.toJSONObject(useless);
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                // A missing or empty "list" leaves uselessList empty. If one entry fails to parse,
                // the coupons added before it are kept.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        uselessList.add(new Coupon(object));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Unlike the marketing screen, blank ids default to 0 here, and 0 means that no coupon
            // is chosen.
            long coupon_real_id = Long.parseLong(ReactUtils.isEmpty(coupon_id) ? "0" : coupon_id);
            extras.putInt("type", 2);
            extras.putLong("coupon_id", coupon_real_id);
            extras.putLong("activity_id", Long.parseLong(ReactUtils.isEmpty(activity_id) ? "0" : activity_id));
            extras.putLong("schedule_id", Long.parseLong(ReactUtils.isEmpty(schedule_id) ? "0" : schedule_id));
            extras.putLong("ticket_id", Long.parseLong(ReactUtils.isEmpty(ticket_id) ? "0" : ticket_id));
            extras.putDouble("money", Double.parseDouble(ReactUtils.isEmpty(money) ? "0" : money));
            extras.putSerializable("list", uselessList);
            ArrayList<Coupon> usefulList = new ArrayList<>();
            ArrayList<Coupon> uselessList_two = new ArrayList<>();
            // Coupons with status 0 go to usefulList, and all others go to the second list. The
            // full list is still passed under "list".
            for (Coupon coupon : uselessList) {
                if (coupon.getStatus() == 0) {
                    usefulList.add(coupon);
                } else {
                    uselessList_two.add(coupon);
                }
            }
            // coupon_position is an index into usefulList only. For example, with useful ids [5,
            // 9] and coupon_id "9", the position is 1. If a nonzero id matches no usable coupon,
            // no position is put at all.
            if (coupon_real_id != 0) {
                for (int i = 0; i < usefulList.size(); i++) {
                    if (usefulList.get(i).getId() == coupon_real_id) {
                        extras.putInt("coupon_position", i);
                        break;
                    }
                }
            } else {
                extras.putInt("coupon_position", -1);
            }

            extras.putSerializable("useless_list", uselessList_two);
            extras.putSerializable("useful_list", usefulList);
            intent.putExtras(extras);
            getCurrentActivity().startActivityForResult(intent, COUPON_REQUEST_CODE);
            getCurrentActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Asks the Umeng share SDK whether WeChat is installed and returns the boolean to JavaScript.
     */
    @ReactMethod
    public void isWeChatInstallcallback(Callback callback) {
        UMShareAPI api = UMShareAPI.get(getReactApplicationContext());
        callback.invoke(api.isInstall(getCurrentActivity(), SHARE_MEDIA.WEIXIN));
    }

    /**
     * Sends an HTTP request for JavaScript and answers with the callback in the form (error,
     * result). Exactly one of the two arguments is null.
     */
    @ReactMethod
    public void requestWithPath(String method, String path, ReadableMap map, String token, final Callback callback) {
        ApiRequest request = new ApiRequest(path, method, false);
        if (!TextUtils.isEmpty(token)) {
            // A non-empty token string becomes the request body, sent with the application/json
            // content type.
            request.setEntity2(new StringEntity(token, ContentType.APPLICATION_JSON));
        }
        // Location parameters are added before the caller's keys. A caller key with the same name
        // is then put after them.
        LocationHelper.fillParams(request);
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = map.getType(key);
            switch (readableType) {
                case Boolean:
                    request.putParam(key, Boolean.valueOf(map.getBoolean(key)));
                    break;
                case Number:
                    // Numbers are tried as int first. If the value is not a whole int, it is sent
                    // as a double.
                    try {
                        if (map.getDouble(key) == map.getInt(key)) {
                            request.putInt(key, map.getInt(key));
                        } else {
                            request.putParam(key, Double.valueOf(map.getDouble(key)));
                        }
                    } catch (Exception e) {
                        request.putParam(key, Double.valueOf(map.getDouble(key)));
                    }
                    break;
                case String:
                    request.putParam(key, map.getString(key));
                    break;
                case Array:
                    try {
                        request.putParam(key, ReactUtils.toJsonArray(map.getArray(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Map:
                    try {
                        request.putParam(key, ReactUtils.toJSONObject(map.getMap(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any other type, such as Null, falls back to getString.
                default:
                    request.putParam(key, map.getString(key));
                    break;
            }
        }

        // The response handler runs once the task finishes. Error code and message go back as the
        // first argument. On success the response JSON is converted to a map, and if that
        // conversion fails the callback is never invoked.
        new UpdateCheckTask(new ResponseHandler() {
            @Override
            public void handler(ApiRequest taskID, ApiResponse response) {
                if (response.hasError()) {
                    WritableMap error = Arguments.createMap();
                    error.putString("error_code", response.errorCode);
                    error.putString("error_msg", response.errorMessage);
                    callback.invoke(error, null);
                } else {
                    try {
                        callback.invoke(null, ReactUtils.toWritableMap(response.jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(request);


    }

}
