/*
 * Turns app links into screens. handleUri sorts a Uri by scheme. Web links (http, https) get the
 * device id and, when logged in, the session appended, and are then handed to the system as a view
 * intent. Links with the inapp or xishzmq scheme go to dispatchHost, and a null Uri or any other
 * scheme falls back to the home screen. dispatchHost maps the lowercased host to an Activity
 * intent, fills its extras from the query, and either starts it or returns false when no intent
 * was built. The static handlingUri flag and ThemeHelper's theme type are shared state changed
 * during dispatch; queryToJson and the session helpers can also be called on their own.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.act.ActListActivity;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.call.CallDialogActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.zalderel.ZaldeRelListActivity;
import com.norbeza.zhoumo.headlines.HeadlinesActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.order.OrderListActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.shop.FollowedShopTrendActivity;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.shop.ShopCertificationActivity;
import com.norbeza.zhoumo.topic.AllTopicActivity;
import com.norbeza.zhoumo.ui.activity.AddReviewCommentActivity;
import com.norbeza.zhoumo.ui.activity.CalendarActivity;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;
import com.norbeza.zhoumo.ui.activity.CouponActivity;
import com.norbeza.zhoumo.ui.activity.DailyListActivity;
import com.norbeza.zhoumo.ui.activity.GDMapActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.MarketingDetailActivity;
import com.norbeza.zhoumo.ui.activity.MessageActivity;
import com.norbeza.zhoumo.ui.activity.MyComplaintsActivity;
import com.norbeza.zhoumo.ui.activity.NearbyListActivity;
import com.norbeza.zhoumo.ui.activity.OnlineConsultActivity;
import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;
import com.norbeza.zhoumo.ui.activity.ReviewNotYetActivity;
import com.norbeza.zhoumo.ui.activity.ShopActActivity;
import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;
import com.norbeza.zhoumo.ui.activity.ShopConsumeVerifyActivity;
import com.norbeza.zhoumo.ui.activity.ShopMessageActivity;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;
import com.norbeza.zhoumo.ui.activity.StartActivity;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.norbeza.zhoumo.ui.activity.UserActivity;
import com.norbeza.zhoumo.ui.activity.UserCollectionActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

import app.common.util.ThemeHelper;
import app.device2.DeviceIdProvider;
import app.net.ApiConfig;
import app.startup.AppConfig;
import app.user.UserSession;
import app.util.DeviceIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppRouter {

    /**
     * Used as the log tag when a query number fails to parse.
     */
    public static final String PROTOCOL_NAME = "InAppProtocol";
    public static final String EXTRA_TITLE = "extra_title";
    /**
     * Every intent that dispatchHost starts carries the routed Uri under this key, so the target
     * screen can read it back.
     */
    public static final String URI_KEY = "uri";
    /**
     * Query parameter name for the session value. appendSession adds it only for a logged-in user,
     * while ensureTopSession adds it whenever the id is non-empty and the parameter is absent.
     */
    public static final String TOP_SESSION_KEY = "top_session";
    public static final String IS_SHOP_KEY = "is_shop";
    /**
     * Serves both as the query parameter read for act lists and as the intent extra key written
     * from it.
     */
    public static final String GENRE_ID_KEY = "genre_id";
    /**
     * Intent extra key only; its value is read from the query parameter "subgenre_id", not from
     * this name.
     */
    public static final String SUB_GENRE_ID_KEY = "sub_genre_id";
    public static final String END_START_NOTIFICATION = "NOTIFICATION_NAME_END_START_ACTIVITY";

    /**
     * Scheme comparisons in handleUri and isOtherWebHost ignore case, so "HTTPS" matches too.
     */
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String INAPP_SCHEME = "inapp";
    public static final String XISHZMQ_SCHEME = "xishzmq";

    /**
     * dispatchHost lowercases the host before the switch, so every host constant must stay
     * lowercase or its case can never match.
     */
    public static final String ACT_LIST_HOST = "actlist"; // 活动列表
    public static final String ACT_HOST = "act";
    public static final String USER_HOST = "user";
    public static final String MESSAGE_HOST = "message"; // 消息
    public static final String TOPIC_HOST = "topic";
    public static final String TOPICS_HOST = "topics";
    public static final String ORDER_HOST = "order";
    public static final String ORDER_LIST_HOST = "orderlist";
    public static final String MARKETING_HOST = "marketing";
    public static final String SHOP_HOST = "shop"; // 商家
    public static final String REVIEW_HOST = "review"; // 点评
    public static final String REVIEW_LIST_HOST = "reviewlist";
    public final static String CONSULT_HOST = "consult";
    public final static String COUPON_HOST = "coupon";
    public final static String COLLECTION_HOST = "collection";
    public final static String LOGIN_HOST = "login";
    public final static String CONSULT_REPLY_HOST = "consult_reply";
    public static final String ORDER_COMPLAIN_HOST = "order_complain";
    public static final String ORDER_COMPLAINTS_HOST = "order_complaints";
    public static final String DAILY_LIST_HOST = "dailylist";
    public static final String MINE_SHOP_HOST = "mineshop";
    public static final String SHOP_AUTHEN_HOST = "shopauthen";
    public static final String SHOP_MESSAGE_HOST = "shopmessage";
    public static final String SHOP_CERTIFY_HOST = "shopcertify";
    public static final String CALENDAR_HOST = "calendar";
    public static final String NEARBY_HOST = "nearby";
    public static final String SHOP_ACTIVITY_HOST = "shopactivity";
    public static final String SHOP_NEW_ACT_HOST = "shopnewact";
    public static final String PENDING_REVIEW_LIST_HOST = "pendingreviewlist";
    public static final String INPUT_VERIFY_HOST = "inputverify";
    public static final String SCANNER_VERIFY_HOST = "scannerverify";
    public static final String RN_HOST = "rn";
    public static final String HEADLINES_HOST = "headlines";
    public static final String MAP_HOST = "map";
    public static final String ONLINE_CONSULT_HOST = "online_consult";
    public static final String MAIN_HOST = "main";
    public static final String MAKE_A_CALL_HOST = "make_a_call";


    /**
     * Set to true at the start of each dispatchHost call and cleared only by the map case. While
     * it is still true after the switch, all query pairs are copied into the intent as string
     * extras. Being static, it keeps its last value between calls.
     */
    public static boolean handlingUri;

    /**
     * 打开InAppProtocol协议
     */
    public static void handleUri(Context context, Uri uri, String title) {

        // A null Uri cannot be routed, so the user is sent to the home screen rather than left
        // where they were.
        if (uri == null) {
            InAppRouter.openHome(context);
            return;
        }

        String scheme = uri.getScheme();

        // Own-host pages get the device id and session appended first; the system then resolves
        // the view intent.
        if (HTTP_SCHEME.equalsIgnoreCase(scheme)
                || HTTPS_SCHEME.equalsIgnoreCase(scheme)) {
            Uri targetUri = InAppRouter.appendSession(context, uri);
            InAppRouter.startViewUri(context, targetUri);
        } else if (INAPP_SCHEME.equalsIgnoreCase(scheme)
                || XISHZMQ_SCHEME.equalsIgnoreCase(scheme)) {
            // The boolean result is dropped here, so an inapp link whose host builds no intent
            // simply does nothing.
            InAppRouter.dispatchHost(context, uri, title);
        } else {
            InAppRouter.openHome(context);
        }
    }

    /**
     * Returns true only when an intent was built and started. It returns false for an empty host,
     * for a case that builds nothing (missing or bad ids, a logged-out order list), for the shop
     * consult redirect, and for an unknown host with a non-app scheme.
     */
    public static boolean dispatchHost(Context context, Uri uri, String title) {
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Without a host there is nothing to switch on; the flag and the title handling below are
        // skipped.
        if (TextUtils.isEmpty(host)) return false;
        host = host.toLowerCase();

        Intent intent = null;
        handlingUri = true;
        // A title passed by the caller wins; if it is empty, the query parameter "title" is used
        // after the switch.
        String targetTitle = title;


        switch (host) {
            case MESSAGE_HOST:
                intent = new Intent(context, MessageActivity.class);
                intent.putExtra("message_type", uri.getQueryParameter("message_type"));
                break;

            // Missing query parameters become null extras rather than stopping the route. This
            // host is later started for a result when the context is an Activity.
            case ORDER_COMPLAIN_HOST:
                // 订单投诉
                try {
                    String orderNum = uri.getQueryParameter("order_num");
                    String phone_string = uri.getQueryParameter("phone_string");
                    String phone = uri.getQueryParameter("phone");
                    intent = new Intent(context, OrderComplaintsActivity.class);
                    intent.putExtra("OrderComplaints:ServiceContent", phone_string);
                    intent.putExtra("OrderComplaints:ServerNumber", phone);
                    intent.putExtra("OrderComplaints:OrderNum", orderNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case ORDER_COMPLAINTS_HOST:
                // 我的投诉
                try {
                    String orderNum = uri.getQueryParameter("order_id");
                    // No order id means no screen: intent stays null and the call returns false.
                    if (TextUtils.isEmpty(orderNum)) {
                        intent = null;
                    } else {
                        intent = new Intent(context, MyComplaintsActivity.class);
                        intent.putExtra("MyComplaints:OrderNum", orderNum);
                    }
                } catch (Exception e) {
                    intent = null;
                }

                break;

            case ACT_LIST_HOST:
                String genreId = uri.getQueryParameter(GENRE_ID_KEY);
                String subGenreId = uri.getQueryParameter("subgenre_id");
                // For example, actlist with no genre ids opens the plain list, while
                // actlist?genre_id=3 opens the related list with genre 3 and a null sub genre.
                if (TextUtils.isEmpty(genreId) && TextUtils.isEmpty(subGenreId)) {
                    intent = new Intent(context, ActListActivity.class);
                } else {
                    intent = new Intent(context, ZaldeRelListActivity.class);
                    intent.putExtra(GENRE_ID_KEY, genreId);
                    intent.putExtra(SUB_GENRE_ID_KEY, subGenreId);
                }
                break;

            case ACT_HOST:
                intent = new Intent(context,
                        ActDetailActivity.class);

                // is_push sets theme type 1, and is_shop then overrides it with 2, so a link with
                // both ends on 2. With neither, the current theme type is posted unchanged.
                boolean isPush = uri.getBooleanQueryParameter("is_push", false);
                if (isPush) {
                    ThemeHelper.themeType = 1;
                }
                intent.putExtra("isPush", isPush);

                boolean isShop = uri.getBooleanQueryParameter(IS_SHOP_KEY, false);
                if (isShop) {
                    ThemeHelper.themeType = 2;
                    intent.putExtra("footer", 17);
                    intent.putExtra("isShop", true);
                }

                ThemeHelper.postThemeChange(ThemeHelper.themeType);
                break;

            case USER_HOST:
                intent = new Intent(context, UserActivity.class);
                break;

            case TOPIC_HOST:
                intent = new Intent(context,
                        TopicDetailActivity.class);
                // The caller's title, not a query parameter, becomes the topic name.
                intent.putExtra("topic_name", targetTitle);

                String topicIdStr = uri.getQueryParameter("id");
                // A non-numeric id is logged and its extra left out, so the topic screen still
                // opens; the index below follows the same rule.
                if (topicIdStr != null) {
                    try {
                        int topicId = Integer.parseInt(topicIdStr);
                        intent.putExtra("topic_id", topicId);
                    } catch (Exception e) {
                        Log.e(PROTOCOL_NAME, "parse id with wrong format", e);
                    }
                }

                String positionStr = uri.getQueryParameter("index");
                if (positionStr != null) {
                    try {
                        int index = Integer.parseInt(positionStr);
                        intent.putExtra("init_position", index);
                    } catch (Exception e) {
                        Log.e(PROTOCOL_NAME, "parse id with wrong format", e);
                    }
                }
                break;

            case ORDER_HOST:
                // Without an id no intent is built and the route fails; with one, the order opens
                // through the React screen with path "order".
                String orderIdStr = uri.getQueryParameter("id");
                if (orderIdStr != null) {
                    intent = new Intent(context, ZMReactActivity.class);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("path", "order");
                    params.put("orderNum", orderIdStr);
                    intent.putExtra("params", params);
                }
                break;

            case MARKETING_HOST:
                String marketingName = uri.getQueryParameter("title");
                intent = new Intent(context, MarketingDetailActivity.class);
                intent.putExtra("marketing_name", marketingName);

                String marketIdStr = uri.getQueryParameter("id");
                if (marketIdStr != null) {
                    try {
                        // Marketing ids are parsed as long, while topic ids are parsed as int.
                        long marketId = Long.parseLong(marketIdStr);
                        intent.putExtra("marketing_id", marketId);
                    } catch (Exception e) {
                        Log.e(PROTOCOL_NAME, "parse id with wrong format", e);
                    }
                }
                break;

            case SHOP_HOST:
                intent = new Intent(context, ShopActivity.class);

                intent.putExtra("isPush", uri.getBooleanQueryParameter("is_push", false));

                // The shop screen opens even if id or index fails to parse; the error is printed
                // and that extra is omitted.
                String shopIdStr = uri.getQueryParameter("id");
                if (shopIdStr != null) {
                    try {
                        long shopId = Long.parseLong(shopIdStr);
                        intent.putExtra("shop_id", shopId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                String shopPosition = uri.getQueryParameter("index");
                if (shopPosition != null) {
                    try {
                        int index = Integer.parseInt(shopPosition);
                        intent.putExtra("init_position", index);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case REVIEW_HOST:
                String reviewIdStr = uri.getQueryParameter("id");
                // An empty or non-numeric review id leaves intent null, so nothing opens.
                if (!TextUtils.isEmpty(reviewIdStr)) {
                    try {
                        long reviewId = Long.parseLong(reviewIdStr);
                        intent = new Intent(context, ReviewDetailActivity.class);
                        intent.putExtra("review_id", reviewId);
                    } catch (NumberFormatException e) {
                        Log.e(PROTOCOL_NAME, "parse id with wrong format", e);
                    }
                }
                break;

            case REVIEW_LIST_HOST:
                try {
                    // A missing id makes parseLong throw, and that exception is swallowed. Ids of
                    // zero or below also build no intent, so id=0 returns false.
                    long actId = Long.parseLong(uri.getQueryParameter("id"));
                    if (actId > 0) {
                        Act act = new Act();
                        act.id = actId;
                        intent = new Intent(context, ReviewListActivity.class);
                        intent.putExtra("act", act);
                    }
                } catch (Exception ignored) {

                }
                break;
            case CONSULT_REPLY_HOST:
                // 活动回复详情
                try {
                    // Same rule as the review list: the consult id must parse to a value above
                    // zero.
                    String consultId = uri.getQueryParameter("id");
                    long parseLong = Long.parseLong(consultId);
                    if (parseLong > 0L) {
                        intent = new Intent(context, AddReviewCommentActivity.class);
                        intent.putExtra("consult_id", parseLong);
                    }
                } catch (Exception ignored) {
                }
                break;
            case HEADLINES_HOST:
                intent = new Intent(context, HeadlinesActivity.class);
                break;
            case COLLECTION_HOST:
                intent = new Intent(context, UserCollectionActivity.class);//我的收藏
                // The collection screen always posts theme type 1 before opening.
                ThemeHelper.postThemeChange(1);
                break;
            case LOGIN_HOST:
                intent = new Intent(context, LoginActivity.class);
                break;
            case COUPON_HOST:
                intent = new Intent(context, CouponActivity.class);
                boolean couponIsPush = uri.getBooleanQueryParameter("is_push", false);
                intent.putExtra("isPush", couponIsPush);

                // Theme type 1 is posted only for pushed coupon links.
                if (couponIsPush) {
                    ThemeHelper.postThemeChange(1);
                }

                break;
            case CONSULT_HOST:
            case ONLINE_CONSULT_HOST:
                // Shop consult links open no screen in this case. The theme switches to 2 unless
                // it is already red, the main tab bar (if the main screen exists) selects the user
                // tab, and the nested url is routed again through handleUri.
                if ("1".equals(uri.getQueryParameter(IS_SHOP_KEY))) {

                    if (ThemeHelper.themeType != ThemeHelper.THEME_RED) {
                        ThemeHelper.setTheme(context, 2);
                    }

                    RadioLinearLayout radioTabs = null;
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (mainActivity != null) {
                        radioTabs = mainActivity.getTabLayout();
                    }
                    if (radioTabs != null) {
                        radioTabs.selectId(R.id.rbt_user, true);
                    }
                    String shopUrl = uri.getQueryParameter("url");
                    // A missing url gives a null Uri, which handleUri turns into the home screen;
                    // the false return means this call started no intent itself.
                    handleUri(context, shopUrl == null ? null : Uri.parse(shopUrl), targetTitle);
                    return false;
                } else {
                    String actId = uri.getQueryParameter("id");
                    String consultId = uri.getQueryParameter("consult_id");
                    String param_p = uri.getQueryParameter("p");
                    String param_order_num = uri.getQueryParameter("order_num");

                    // The global consult status picks the screen. "A" opens the consult list with
                    // act_limit 1; any other value, null included, opens online consult.
                    if ("A".equals(AppConfig.consultStatus)) {
                        intent = new Intent(context, ConsultListActivity.class)
                                .putExtra("id", actId)
                                .putExtra("consult_id", consultId)
                                .putExtra("act_limit", 1);
                    } else {
                        intent = new Intent(context, OnlineConsultActivity.class);
                        intent.putExtra("id", actId);
                        intent.putExtra("param_p", param_p);
                        intent.putExtra("param_order_num", param_order_num);
                    }
                }
                break;
            case DAILY_LIST_HOST:
                intent = new Intent(context, DailyListActivity.class);
                break;
            case CALENDAR_HOST:
                intent = new Intent(context, CalendarActivity.class);
                break;
            case NEARBY_HOST:
                intent = new Intent(context, NearbyListActivity.class);
                break;
            case MINE_SHOP_HOST:
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("item", 4);
                intent.putExtra("switch", 1);
                break;
            case SHOP_AUTHEN_HOST:
                intent = new Intent(context, ShopAuthenticateActivity.class);
                break;
            case SHOP_CERTIFY_HOST:
                intent = new Intent(context, ShopCertificationActivity.class);
                intent.putExtra("key:certification:index", 1);
                break;
            case SHOP_MESSAGE_HOST:
                intent = new Intent(context, ShopMessageActivity.class);
                break;
            case SHOP_ACTIVITY_HOST:
                intent = new Intent(context, ShopActActivity.class);
                break;
            case SHOP_NEW_ACT_HOST:
                intent = new Intent(context, FollowedShopTrendActivity.class);
                break;
            case PENDING_REVIEW_LIST_HOST:
                intent = new Intent(context, ReviewNotYetActivity.class);
                break;
            case SCANNER_VERIFY_HOST:
                intent = new Intent(context, ShopVerifyActivity.class);
                break;
            case INPUT_VERIFY_HOST:
                intent = new Intent(context, ShopConsumeVerifyActivity.class);
                break;
            case RN_HOST:
                HashMap<String, Object> params = new HashMap<>();
                // Every query parameter is passed to the React screen as a map; for a repeated
                // name only the first value is kept, since getQueryParameter returns the first.
                for (String query : uri.getQueryParameterNames()) {
                    params.put(query, uri.getQueryParameter(query));
                }
                intent = new Intent(context, ZMReactActivity.class);
                intent.putExtra("params", params);
                break;
            case ORDER_LIST_HOST:
                // Logged-out users get no intent, and the call returns false.
                if (UserSession.getInstance().isLoggedIn()) {
                    intent = new Intent(context, OrderListActivity.class);
                    intent.putExtra("check_type", 9);
                }
                break;
            case TOPICS_HOST:
                intent = new Intent(context, AllTopicActivity.class);
                // This checks the raw caller title; the shared title handling after the switch may
                // set the same extra again.
                if (!TextUtils.isEmpty(title)) intent.putExtra(EXTRA_TITLE, title);
                break;
            case MAP_HOST:
                double lat, lon;
                // A missing lat or lon makes parseDouble throw NullPointerException, and bad text
                // throws NumberFormatException; both end the case with no intent.
                try {
                    lat = Double.parseDouble(uri.getQueryParameter("lat"));
                    lon = Double.parseDouble(uri.getQueryParameter("lon"));
                } catch (NullPointerException | NumberFormatException e) {
                    Log.e(PROTOCOL_NAME, "parse lat/lon with wrong format", e);
                    break;
                }
                String address = uri.getQueryParameter("address");
                intent = new Intent(context, GDMapActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                intent.putExtra("title", title);
                intent.putExtra("address", address);
                // Without clearing the flag, putQueryExtras would overwrite the double lat and lon
                // extras with strings under the same keys.
                handlingUri = false;
                break;
            case MAKE_A_CALL_HOST:
                intent = new Intent(context, CallDialogActivity.class);
                break;
            case MAIN_HOST:
                String pageIndex = uri.getQueryParameter("index");
                String cityName = uri.getQueryParameter("cityname");
                String cityId = uri.getQueryParameter("city_id");
                int _index_ = 0;
                intent = new Intent(context, MainActivity.class);
                // Only a digit-only index selects a tab and passes the city. The index is reduced
                // modulo 10, so index=14 gives item 4.
                if (!TextUtils.isEmpty(pageIndex) && TextUtils.isDigitsOnly(pageIndex)) {
                    _index_ = Integer.parseInt(pageIndex) % 10;
                    intent.putExtra("item", _index_);
                    intent.putExtra("city_name", cityName);
                    intent.putExtra("city_id", cityId);
                }

                break;
            default:
                // Unknown hosts with an app or web scheme open in the web view, with the device id
                // and session appended. Here "inapp", "http" and "https" are matched exactly,
                // while "xishzmq" ignores case. Any other scheme goes home and returns false.
                if ("inapp".equals(scheme) || "xishzmq".equalsIgnoreCase(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
                    intent = new Intent(context, WebViewActivity.class);
                    uri = InAppRouter.appendSession(context, uri);
                } else {
                    InAppRouter.openHome(context);
                    return false;
                }
                break;
        }
        if (intent != null) {
            // For the web view fallback this is the Uri with the session already appended.
            intent.putExtra(URI_KEY, uri);

            if (TextUtils.isEmpty(targetTitle)) {
                targetTitle = uri.getQueryParameter("title");
            }
            if (!TextUtils.isEmpty(targetTitle)) {
                intent.putExtra(EXTRA_TITLE, targetTitle);
            }

            // Copies every query pair as a decoded string extra, unless the map case cleared the
            // flag.
            if (handlingUri) {
                InAppRouter.putQueryExtras(uri, intent);
            }
            // Only the order complaint host with an Activity context starts for a result, with
            // request code 1, so that caller's onActivityResult receives it.
            if (context instanceof Activity && ("order_complain".equalsIgnoreCase(host))) {
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                context.startActivity(intent);
                if (context instanceof Activity) {
                    if ("make_a_call".equalsIgnoreCase(host)) {
                        ((Activity) context).overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                    }
                    // Called right after startActivity, as overridePendingTransition requires, so
                    // the fade replaces the default animation.
                    if ("inapp".equals(scheme) || "xishzmq".equalsIgnoreCase(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
                        ((Activity) context).overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

                    }
                }
            }
            return true;
        } else {
            return false;
        }

    }


    /**
     * 打开首页
     */
    public static void openHome(Context context) {
        // ACTION_MAIN with the new-task flag lets a non-Activity context start the screen.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A running main screen is reused; otherwise the start screen is opened.
        if (MainActivity.isActive()) {
            intent.setClass(context, MainActivity.class);
        } else {
            intent.setClass(context, StartActivity.class);
        }

        context.startActivity(intent);
    }

    /**
     * Adds each pair of the encoded query to the intent as a URL-decoded string extra.
     */
    public static void putQueryExtras(Uri uri, Intent intent) {
        if (uri == null || intent == null) return;

        // The encoded query is split by hand so that URLDecoder decodes keys and values, turning
        // "+" into a space. For example, "a=x%20y&b=1" gives the extras a="x y" and b="1".
        String query = uri.getEncodedQuery();

        if (TextUtils.isEmpty(query)) return;

        String[] pairs = query.split("&");
        if (pairs.length == 0) return;

        for (String pair : pairs) {

            try {
                // A pair without "=" has no second element and throws; the exception is caught, so
                // the remaining pairs are still added.
                String[] kvs = pair.split("=");
                String key = URLDecoder.decode(kvs[0], "utf-8");
                String value = URLDecoder.decode(kvs[1], "utf-8");
                intent.putExtra(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static JSONObject queryToJson(Uri uri) {
        // Always returns an object, never null: empty for a null Uri or an empty query.
        JSONObject json = new JSONObject();
        if (uri == null) return json;

        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) return json;

        String[] pairs = query.split("&");
        if (pairs.length == 0) return json;

        for (String pair : pairs) {

            try {
                // Parses the query the same way as putQueryExtras. Every value is stored as a
                // string, so "n=5" gives "5", not a number.
                String[] kvs = pair.split("=");
                String key = URLDecoder.decode(kvs[0], "utf-8");
                String value = URLDecoder.decode(kvs[1], "utf-8");
                json.put(key, value);
            } catch (IndexOutOfBoundsException | IllegalArgumentException | UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public static Uri appendSession(Context context, Uri uri) {
        // Pages on other hosts come back unchanged. Otherwise UUID is always added, and
        // top_session only when logged in.
        if (isOtherWebHost(uri)) return uri;
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("UUID", DeviceIdUtils.getDeviceUuid(context));
        if (UserSession.getInstance().isLoggedIn()) {
            builder.appendQueryParameter(TOP_SESSION_KEY, DeviceIdProvider.getInstance().customId);
        }
        return builder.build();
    }

    public static void startViewUri(Context context, Uri targetUri) {
        // Adds top_session if it is still missing, so an own-host link built without appendSession
        // carries it as well.
        targetUri = ensureTopSession(targetUri);
        // No component is set, so the system picks the handler for the Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
        context.startActivity(intent);
    }

    public static Uri ensureTopSession(Uri uri) {
        // An existing top_session is kept and never added twice.
        if (uri.getQueryParameter(TOP_SESSION_KEY) == null && !isOtherWebHost(uri)) {
            String topSession = DeviceIdProvider.getInstance().customId;
            // An empty id leaves the Uri unchanged.
            if (!TextUtils.isEmpty(topSession)) {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter(TOP_SESSION_KEY, topSession);
                uri = builder.build();
            }
        }
        return uri;
    }

    /**
     * A web page on a host other than the app's own (ApiConfig.HOST, or the custom host set in its
     * place): it gets neither the device id nor the session.
     */
    public static boolean isOtherWebHost(Uri uri) {
        // The encoded authority includes any port, so "host:8080" matches only when ApiConfig.HOST
        // holds the same port. Schemes other than http and https always give false.
        String authority = uri.getEncodedAuthority();
        return (HTTP_SCHEME.equalsIgnoreCase(uri.getScheme()) || HTTPS_SCHEME.equalsIgnoreCase(uri.getScheme()))
                && !(authority != null && (authority.equalsIgnoreCase(ApiConfig.HOST) || authority.equalsIgnoreCase(ApiConfig.customHost)));
    }
}
